package unnamed

/** The kind of phone media FileActivity lists and casts. */
enum class CastType { Photo, Video, Audio }
