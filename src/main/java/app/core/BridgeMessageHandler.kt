/*
 * Decodes JSON strings from the web view into WorkplaceActionMessage objects and turns each
 * recognized type into a ViewEvent posted on the activity's view model. Callers invoke the handler
 * as a function with each raw message. The type string picks a NativeAction, and the when over
 * that action decides which event, if any, to post.
 */
package app.core

import app.core.ActionType as NativeAction
import com.google.gson.Gson
import com.seldano.workplace.presentation.mainactivity.MainActivity
import com.seldano.workplace.presentation.videocall.VideocallInfo
import com.seldano.workplace.presentation.workplace.WorkplaceActionMessage

class BridgeMessageHandler(
    private val activity: MainActivity,
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        // Expects a String; any other value makes this cast throw.
        val message = value as String
        val viewModel = activity.viewModel
        // When Gson yields null, as for empty input, nothing is posted.
        Gson().fromJson(message, WorkplaceActionMessage::class.java)?.let { actionMessage ->
            // Map the message type sent by the web view to a native action
            val action = when (actionMessage.type?.lowercase()) {
                "register-token" -> NativeAction.REGISTER_TOKEN
                "copy-clipboard" -> NativeAction.COPY_CLIPBOARD
                "logout-embedded" -> NativeAction.LOGOUT
                "pdf-action" -> NativeAction.PDF
                "send-videocall" -> NativeAction.SEND_VIDEOCALL
                "request-permissions" -> NativeAction.REQUEST_PERMISSIONS
                else -> NativeAction.UNKNOWN
            }
            // Unmatched or null types become UNKNOWN and post nothing.
            when (action) {
                NativeAction.PDF -> {
                    // Only the "open" extra type posts an event; null data becomes an empty
                    // string.
                    if (actionMessage.extraType == "open") {
                        viewModel.viewEvents.post(ViewEvent.DisplayPdf(actionMessage.data ?: ""))
                    }
                }

                NativeAction.SEND_VIDEOCALL -> {
                    // The parsed call info is set before the modal event is posted.
                    viewModel.videocallInfo =
                        Gson().fromJson(actionMessage.data, VideocallInfo::class.java)
                    viewModel.viewEvents.post(ViewEvent.ShowVideocallModal)
                }

                NativeAction.COPY_CLIPBOARD -> {
                    // A null payload posts nothing.
                    actionMessage.data?.let { copy ->
                        viewModel.viewEvents.post(ViewEvent.CopyToClipboard(copy))
                    }
                }

                NativeAction.REGISTER_TOKEN -> {
                    viewModel.viewEvents.post(ViewEvent.SendPushToken)
                }

                NativeAction.LOGOUT -> {
                    viewModel.viewEvents.post(ViewEvent.NavigateToLogin)
                }

                NativeAction.REQUEST_PERMISSIONS -> {
                    viewModel.viewEvents.post(ViewEvent.RequestCameraPermissions)
                }

                NativeAction.UNKNOWN -> {}
            }
        }
    }
}
