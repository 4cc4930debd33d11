package com.lanlazo.sdk.transfer.type

/**
 * The kind of peer a device record or profile stands for (common.OSType in the Kotlin tables is
 * this enum): the table keeps its name, the server sends os_type in lower case ("android").
 */
enum class DeviceType {
    Unknown, Android, Share24Server, ExternalLink;

    /** Not a device: a web share or an external link. */
    fun isExternal() = this == Share24Server || this == ExternalLink

    companion object {
        @JvmStatic
        fun parse(name: String?): DeviceType = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Unknown
    }
}
