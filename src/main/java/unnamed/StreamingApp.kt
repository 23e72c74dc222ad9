package unnamed

/** The streaming apps the LG remote opens on the TV, by their id on the TV. */
enum class StreamingApp(private val appId: String) {
    Youtube("youtube.leanback.v4"),
    Netflix("netflix"),
    PrimeVideo("amazon");

    fun appId() = appId
}
