/*
 * A conversation's id and name, and a response that wraps a list of them.
 */
package co.valmera.app.data.model.chats

class Conversation(val id: Int, val name: String?)

class ConversationsResponse(val data: List<Conversation>?)
