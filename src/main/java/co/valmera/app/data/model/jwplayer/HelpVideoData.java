package co.valmera.app.data.model.jwplayer;

/** A help video of the organization ("helpVideos"). */
public class HelpVideoData {
}
