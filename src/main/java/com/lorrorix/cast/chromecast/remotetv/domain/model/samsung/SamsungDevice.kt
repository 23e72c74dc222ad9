package com.lorrorix.cast.chromecast.remotetv.domain.model.samsung

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A Samsung TV the app has paired with: its address and the token the TV gave for it. */
@Entity(tableName = "Device")
data class SamsungDevice(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val ip: String,
    val token: String,
)
