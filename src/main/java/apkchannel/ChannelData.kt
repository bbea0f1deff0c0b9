package apkchannel

/**
 * The channel written into the APK and the other entries stored beside it.
 */
data class ChannelData(val channel: String?, val extraInfo: Map<String, String>)
