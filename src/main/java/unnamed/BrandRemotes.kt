package unnamed

import androidx.fragment.app.Fragment

/**
 * The brand remote [name] (a class of feature/remote/remote/<brand>/remote) while those folders are
 * still left out of the build; until then the generic remote stands in. RemoteActivity goes back to
 * calling the fragments' constructors once they are built.
 */
fun brandRemote(name: String): Fragment {
    val brand = name.removePrefix("Remote").removeSuffix("Fragment").lowercase()
    return try {
        Class.forName("com.lorrorix.cast.chromecast.remotetv.feature.remote.remote.$brand.remote.$name")
            .getDeclaredConstructor().newInstance() as Fragment
    } catch (e: ClassNotFoundException) {
        GenericRemoteFragment()
    }
}
