package unnamed

/** A Samsung TV the Samsung SDK's search found ([t19] is its service). */
class SamsungTv(val service: t19) {
    val name: String get() = service.name
    val id: String get() = service.C()
}
