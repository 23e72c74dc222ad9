package unnamed

import android.os.Bundle
import android.util.Xml
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Lists the channels (apps) of the connected Roku TV and launches the chosen one, over the Roku's
 * HTTP control protocol: GET /query/apps, POST /launch/<id>.
 */
@AndroidEntryPoint
class ChannelFragment : Hilt_ChannelFragment(R.layout.fragment_channel) {

    /** One channel as the TV lists it. */
    data class Channel(val id: String, val name: String)

    @Inject
    lateinit var configApp: ConfigApp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.channels)
        request(::channels) { channels ->
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, channels.map { it.name })
            list.setOnItemClickListener { _, _, position, _ -> request({ launchChannel(it, channels[position]) }) }
        }
    }

    /** Runs [call] with the connected Roku's address off the main thread; a TV that does not answer gets a toast. */
    private fun <T : Any> request(call: (String) -> T, onResult: (T) -> Unit = {}) {
        val device = configApp.connectedDevice()
        val baseUrl = device?.getPort(ROKU)?.let { "http://${device.ipAddress}:$it" }
        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                baseUrl?.let { withContext(Dispatchers.IO) { call(it) } }
            } catch (e: IOException) {
                null
            } catch (e: XmlPullParserException) {
                null
            }
            if (result == null) context?.showToast(getString(R.string.roku_unreachable)) else onResult(result)
        }
    }

    private fun channels(baseUrl: String): List<Channel> {
        val connection = URL("$baseUrl/query/apps").openConnection() as HttpURLConnection
        val parser = Xml.newPullParser()
        val channels = mutableListOf<Channel>()
        connection.inputStream.use { stream ->
            parser.setInput(stream, null)
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "app") {
                    channels += Channel(parser.getAttributeValue(null, "id"), parser.nextText())
                }
            }
        }
        return channels
    }

    private fun launchChannel(baseUrl: String, channel: Channel) {
        val connection = URL("$baseUrl/launch/${channel.id}").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.close()
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("TV answered ${connection.responseCode}")
    }

    companion object {
        /** The TV's port for the Roku control protocol, as the TV reports it. */
        const val ROKU = "roku"
    }
}
