package unnamed

/** The apps the Android TV remote opens, by their app link. */
enum class TvApp(val link: String) {
    Youtube("https://www.youtube.com"),
    Netflix("https://www.netflix.com/title"),
    PrimeVideo("https://app.primevideo.com"),
}
