/*
 * Runs a full-screen one-to-one video call over an OpenTok session inside a dialog. onCreate reads
 * the call details from the activity-scoped view model and connects the session. Once it connects,
 * the dialog publishes the local camera, and on the first remote stream it subscribes, putting
 * each view in its own container. The session, publisher and subscriber callbacks all land here
 * and report to the host activity, which must implement VideocallCommunicator, when the call
 * finishes, is cancelled, is hung up or fails; pausing or stopping the dialog disconnects the
 * session.
 */
package app.core

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.seldano.workplace.R
import com.seldano.workplace.presentation.videocall.VideocallInfo
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit

class VideocallDialog: DialogFragment(), Session.SessionListener,
    PublisherKit.PublisherListener, SubscriberKit.SubscriberListener {

    /**
     * Shared with the host activity through activityViewModels, so the call info read in onCreate
     * comes from the same instance the activity holds.
     */
    private val viewModel: RepositoryBundle by activityViewModels()

    /**
     * Set only in onCreate when the view model holds call info; startCall and the error callbacks
     * read it and rely on that path having run.
     */
    private lateinit var videocallInfo: VideocallInfo

    /**
     * Assigned in onActivityCreated only when the hosting activity implements the interface;
     * otherwise the dialog dismisses itself.
     */
    private lateinit var communicator: VideocallCommunicator

    private var session: Session? = null
    private var publisher: Publisher? = null
    private var subscriber: Subscriber? = null
    /**
     * Toggled by the mute buttons, pushed to the publisher, and used to pick each button's icon.
     */
    private var isMicOn = true
    private var isVideoOn = true

    /**
     * Becomes true once the subscriber connects; the end-call button uses it to tell a finished
     * call from one cancelled before the other side appeared.
     */
    private var subscriberConnected = false

    private val logTag: String = "VideoCallModal"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // With no call info in the view model the dialog dismisses at once and no session is
        // built.
        viewModel.videocallInfo?.let { info: VideocallInfo ->
            videocallInfo = info
            startCall()
        } ?: dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is VideocallCommunicator) {
            communicator = activity as VideocallCommunicator
        } else {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_videocall, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Pauses and disconnects the session, then reports finish or cancel. For example, pressing
        // it while still waiting for the remote party leaves subscriberConnected false, so
        // onVideocallCancel is called.
        view?.findViewById<FloatingActionButton>(R.id.btn_end_call)?.setOnClickListener {
            session?.onPause()
            session?.disconnect()
            if (subscriberConnected) {
                communicator.onVideocallFinish()
            } else {
                communicator.onVideocallCancel()
            }
        }

        view?.findViewById<ImageButton>(R.id.btn_flip_camera)?.setOnClickListener {
            publisher?.cycleCamera()
        }

        view?.findViewById<ImageButton>(R.id.btn_mute_microphone)?.setOnClickListener {
            // Flips the flag first so the publisher and the icon both get the new state; the icon
            // is set through the fragment's own view.
            isMicOn = !isMicOn
            publisher?.publishAudio = isMicOn
            this@VideocallDialog.view?.findViewById<ImageButton>(R.id.btn_mute_microphone)?.setImageResource(
                if (isMicOn) R.drawable.videocall_ic_microphone_on else R.drawable.videocall_ic_microphone_off)
        }

        view?.findViewById<ImageButton>(R.id.btn_mute_video)?.setOnClickListener {
            isVideoOn = !isVideoOn
            publisher?.publishVideo = isVideoOn
            this@VideocallDialog.view?.findViewById<ImageButton>(R.id.btn_mute_video)?.setImageResource(
                if (isVideoOn) R.drawable.videocall_ic_video_on else R.drawable.videocall_ic_video_off)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The session is built only in onCreate and never reconnected here, so pausing the dialog ends
     * the call for good.
     */
    override fun onPause() {
        super.onPause()

        session?.onPause()
        session?.disconnect()
    }

    /**
     * Repeats the pause and disconnect done in onPause.
     */
    override fun onStop() {
        super.onStop()

        session?.onPause()
        session?.disconnect()
    }

    private fun startCall() {
        // The listener is set before connect so the session callbacks, starting with onConnected,
        // reach this dialog; the token is passed only to connect.
        session = Session.Builder(
            context,
            videocallInfo.videoCallApiKey,
            videocallInfo.sessionId
        ).build()
        session?.setSessionListener(this)
        session?.connect(videocallInfo.token)
    }

    override fun onConnected(session0: Session) {
        "onConnected: Connected to session: ${session0.sessionId}".logD(logTag)

        // Publishes the local camera at 1080p with the video filling its container; the call
        // controls are shown only after publishing starts.
        val tempPublisher = Publisher.Builder(context)
            .resolution(Publisher.CameraCaptureResolution.HIGH_1080P)
            .build()
        tempPublisher.setPublisherListener(this)
        tempPublisher.renderer.setStyle(
            BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL
        )
        requireView().findViewById<FrameLayout>(R.id.publisher_container).addView(tempPublisher.view)
        // Puts the local preview's surface on top of the window so it stays visible over the
        // remote video.
        if (tempPublisher.view is GLSurfaceView) {
            (tempPublisher.view as GLSurfaceView).setZOrderOnTop(true)
        }

        session?.publish(tempPublisher)
        publisher = tempPublisher
        requireView().findViewById<Group>(R.id.group_call_controls).visibility = View.VISIBLE
    }

    /**
     * Uses view?. because the view may already be gone; it hides the controls, empties both
     * containers and drops the publisher and subscriber references.
     */
    override fun onDisconnected(session0: Session) {
        "onDisconnected: Disconnected from session: ${session0.sessionId}".logD(logTag)

        view?.findViewById<Group>(R.id.group_call_controls)?.visibility = View.GONE

        if (publisher != null) {
            publisher = null
            view?.findViewById<FrameLayout>(R.id.publisher_container)?.removeAllViews()
        }

        if (subscriber != null) {
            subscriber = null
            view?.findViewById<FrameLayout>(R.id.subscriber_container)?.removeAllViews()
        }
    }

    override fun onError(session0: Session, opentokError: OpentokError) {
        "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message} in session: ${session0.sessionId}".logE(logTag)
        // Session errors are always logged, and every code except SessionDisconnected is forwarded
        // as a configuration error with the consultation id.
        if (isRecoverableError(opentokError)) {
            communicator.onConfigVideocallError(
                remoteCallId = videocallInfo.videoConsultationId,
                error = opentokError.toVideocallError()
            )
        }
    }

    override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
        "onStreamCreated: Publisher Stream Created. Own stream  ${stream.streamId}".logD(logTag)
    }

    /**
     * When the local stream is destroyed, the remote subscriber and its view are cleared as well.
     */
    override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream) {
        "onStreamDestroyed: Publisher Stream Destroyed. Own stream ${stream.streamId}".logD(logTag)

        if (subscriber != null) {
            subscriber = null
            view?.findViewById<FrameLayout>(R.id.subscriber_container)?.removeAllViews()
        }
    }

    /**
     * A dropped remote stream clears the subscriber and always reports a hang-up, whether or not a
     * subscriber existed.
     */
    override fun onStreamDropped(session0: Session?, stream: Stream?) {
        "onStreamDropped: Session stream dropped. Stream id ${stream?.streamId} in session ${session0?.sessionId}".logD(logTag)

        if (subscriber != null) {
            subscriber = null
            view?.findViewById<FrameLayout>(R.id.subscriber_container)?.removeAllViews()
        }
        communicator.onVideocallHangup()
    }

    override fun onStreamReceived(session0: Session, stream: Stream) {
        "onStreamReceived: Session stream received. Stream id ${stream.streamId} in session ${session0.sessionId}".logD(logTag)

        // Only the first stream gets a subscriber; later streams are ignored while one is held.
        // Its renderer, listener and subscription are set up before its view is added.
        if (subscriber == null) {
            var tempSubscriber =
                Subscriber.Builder(context, stream).build()
            tempSubscriber.renderer.setStyle(
                BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL
            )
            tempSubscriber.setSubscriberListener(this)
            session0.subscribe(tempSubscriber)
            requireView().findViewById<FrameLayout>(R.id.subscriber_container)
                .addView(tempSubscriber.view)
            subscriber = tempSubscriber
        }
    }

    override fun onError(publisherKit: PublisherKit?, opentokError: OpentokError) {
        "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message}".logE(logTag)
        // Publisher errors go through the same filter and are reported as configuration errors.
        if (isRecoverableError(opentokError)) {
            communicator.onConfigVideocallError(
                remoteCallId = videocallInfo.videoConsultationId,
                error = opentokError.toVideocallError()
            )
        }
    }

    /**
     * Marks the remote side as joined, hides the waiting animation and starts the call timer.
     */
    override fun onConnected(subscriberKit: SubscriberKit?) {
        subscriberConnected = true
        view?.findViewById<LottieAnimationView>(R.id.animation_view)?.visibility = View.GONE
        view?.findViewById<Chronometer>(R.id.chronometer)?.start()
    }

    override fun onDisconnected(subscriberKit: SubscriberKit) {
        "onDisconnected: Subscriber disconnected. Stream: ${subscriberKit.stream.streamId}".logD(
            logTag)
    }

    override fun onError(subscriberKit: SubscriberKit?, opentokError: OpentokError) {
        "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message}".logE(logTag)
        // Subscriber errors are reported through onUserVideocallError instead of the configuration
        // error path.
        if (isRecoverableError(opentokError)) {
            communicator.onUserVideocallError(
                remoteCallId = videocallInfo.videoConsultationId,
                error = opentokError.toVideocallError()
            )
        }
    }

    /**
     * Returns true for every error code except SessionDisconnected; for example, a
     * SessionDisconnected error returns false and nothing is forwarded to the communicator.
     */
    private fun isRecoverableError(opentokError: OpentokError): Boolean {
        val nonSeverityErrorCodes = listOf(OpentokError.ErrorCode.SessionDisconnected)
        return !nonSeverityErrorCodes.contains(opentokError.errorCode)
    }
}
