package app.shared.core.ui.common.utils

// A group link is a web invite to a chat group: http(s)://<host>/join/<code>.
fun isGroupLink(link: String?) = link != null && Regex("https?://[^/]+/join/[^/]+").matches(link)
