/*
 * Defines a closed set of view events, so a when over ViewEvent can cover every case without an
 * else branch.
 */
package app.core

sealed class ViewEvent {
    /**
     * Object cases are single shared instances; data classes carry a payload.
     */
    object Idle : ViewEvent()
    object Pending : ViewEvent()
    data class DisplayPdf(val fileUrl: String) : ViewEvent()
    data class CopyToClipboard(val textToCopy: String) : ViewEvent()
    object Ready : ViewEvent()
    object Completed : ViewEvent()
    object Dismissed : ViewEvent()
    object ShowLoading : ViewEvent()
    object NavigateToLogin : ViewEvent()
    object SendPushToken : ViewEvent()
    object RequestCameraPermissions : ViewEvent()
    object ShowVideocallModal : ViewEvent()
}
