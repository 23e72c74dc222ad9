package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorrorix.cast.chromecast.remotetv.domain.model.samsung.SamsungDevice

/** Keeps the pairing token of each Samsung TV, so a TV is not asked to pair again. */
@Dao
interface WifiDeviceDao {

    /** Stores the device; a row with the same id is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(device: SamsungDevice)

    @Query("SELECT * FROM `Device` WHERE `ip` = :ip ORDER BY `id` DESC LIMIT 1")
    fun getDevice(ip: String): SamsungDevice?
}
