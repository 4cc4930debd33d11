/*
 * Wraps a file send whose SendFilesTask constructor is chosen from stored parameters, and adds a
 * deadline. setFiles stores a FileInfo list, a route mode and a type code through SendParamsInit,
 * and createTask reads the code back to pick the constructor. On event 2571, onEvent computes
 * expireTime and, in direct mode, arms a timer that reports an error and cancels the send if it
 * has not finished by then. Event 2574 disarms that timer.
 */
package com.lanlazo.sdk.transfer.task

import android.net.Uri
import com.lanlazo.paprika.transfer.BaseTask
import com.lanlazo.paprika.transfer.SendFilesTask
import com.lanlazo.paprika.transfer.TransferTask
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer
import com.lanlazo.sdk.transfer.task2.TaskLoop
import com.lanlazo.sdk.transfer.type.TransferMode
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

internal class SendTask : MultiFileTransfer() {

    private class SendParamsInit(
        private val files: List<SendFilesTask.FileInfo>,
        private val mode: TransferTask.RouteMode
    ) : (TaskLoop.ParamBuilder<Any>) -> Unit {
        override fun invoke(p: TaskLoop.ParamBuilder<Any>) {
            with(p) {
                // Type 7 selects the createTask branch that takes the FileInfo list and route
                // mode, so these three entries must match that branch.
                put(SendParameter.Type.name, 7)
                put(SendParameter.FileInfoList.name, files)
                put(SendParameter.Mode.name, mode)
            }
        }
    }

    /**
     * Set only by the expiry timer, just before it reports the error and cancels the task.
     */
    private var expired: Boolean = false

    /**
     * Held so that event 2574 can cancel a pending expiry. It is null when no timer is armed.
     */
    private var expiryTimer: Timer? = null

    fun setFiles(files: List<SendFilesTask.FileInfo>, mode: TransferTask.RouteMode) {
        setParams(SendParamsInit(files, mode))
    }

    override fun getRemoteName(): String?
        = customName ?: super.getRemoteName()

    /**
     * Task value 4096, or an empty string when the task has none.
     */
    val inFlightSize get() = getTaskValueOrDefault(4096, "")

    @JvmField
    var customName: String? = null

    override fun onEvent(category: Int, event: Int, o: Any?) {
        super.onEvent(category, event, o)
        when (event) {
            // Both branches also add the current time. With lastId 0 and no task value 4098, the
            // default 600 becomes 600000 ms, so expireTime lands ten minutes from now.
            2571 -> {
                // a non-zero lastId is used as is; otherwise the task value 4098 is taken as seconds
                expireTime = (lastId.takeUnless { it == 0L } ?: getTaskValueOrDefault(
                    4098,
                    600L
                ) * 1000) + System.currentTimeMillis()
                if (mode == TransferMode.DIRECT) {
                    // The timer runs on a non-daemon thread and fires at most once.
                    expiryTimer = Timer(false).apply {
                        // The delay is clamped at zero, so an expireTime that has already passed
                        // fires at once rather than making schedule reject a negative delay.
                        schedule(
                            object : TimerTask() {
                                override fun run() {
                                    // A send that finished before the deadline is left alone.
                                    // Otherwise error 525 goes out first, then the whole task is
                                    // cancelled.
                                    if (!isFinished) {
                                        expired = true
                                        reportError(2, 525, null)
                                        this@SendTask.cancel()
                                    }
                                }
                            },
                            max(0L, expireTime - System.currentTimeMillis())
                        )
                    }
                }
            }

            // Stops any pending expiry and clears the field, so no timer is held after this event.
            2574 -> {
                expiryTimer?.cancel()
                expiryTimer = null
            }
        }
    }

    /**
     * Codes 0 to 5 build from a File array and 6 to 11 from a FileInfo list. Within each group, in
     * order, the code passes files only, then adds the route mode, then thumbnail bytes, bytes
     * plus key, a thumbnail Uri, and Uri plus key. Any other code, or none stored, gives null.
     */
    override fun createTask(): BaseTask? = when (getParam<Int>(SendParameter.Type.name)) {
        0 -> SendFilesTask(
            context,
            getParam<Array<File>>(SendParameter.FileArray.name),
        )

        1 -> SendFilesTask(
            context,
            getParam<Array<File>>(SendParameter.FileArray.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
        )

        2 -> SendFilesTask(
            context,
            getParam<Array<File>>(SendParameter.FileArray.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<ByteArray>(SendParameter.ThumbnailData.name)
        )

        3 -> SendFilesTask(
            context,
            getParam<Array<File>>(SendParameter.FileArray.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<ByteArray>(SendParameter.ThumbnailData.name),
            getParam<String>(SendParameter.Key.name)
        )

        4 -> SendFilesTask(
            context,
            getParam<Array<File>>(SendParameter.FileArray.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<Uri>(SendParameter.ThumbnailUri.name)
        )

        5 -> SendFilesTask(
            context,
            getParam<Array<File>>(SendParameter.FileArray.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<Uri>(SendParameter.ThumbnailUri.name),
            getParam<String>(SendParameter.Key.name)
        )

        6 -> SendFilesTask(
            context,
            getParam<List<SendFilesTask.FileInfo>>(SendParameter.FileInfoList.name),
        )

        7 -> SendFilesTask(
            context,
            getParam<List<SendFilesTask.FileInfo>>(SendParameter.FileInfoList.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
        )

        8 -> SendFilesTask(
            context,
            getParam<List<SendFilesTask.FileInfo>>(SendParameter.FileInfoList.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<ByteArray>(SendParameter.ThumbnailData.name)
        )

        9 -> SendFilesTask(
            context,
            getParam<List<SendFilesTask.FileInfo>>(SendParameter.FileInfoList.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<ByteArray>(SendParameter.ThumbnailData.name),
            getParam<String>(SendParameter.Key.name)
        )

        10 -> SendFilesTask(
            context,
            getParam<List<SendFilesTask.FileInfo>>(SendParameter.FileInfoList.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<Uri>(SendParameter.ThumbnailUri.name)
        )

        11 -> SendFilesTask(
            context,
            getParam<List<SendFilesTask.FileInfo>>(SendParameter.FileInfoList.name),
            getParam<TransferTask.RouteMode>(SendParameter.Mode.name),
            getParam<Uri>(SendParameter.ThumbnailUri.name),
            getParam<String>(SendParameter.Key.name)
        )

        else -> null
    }

    enum class SendParameter {
        Type, FileArray, FileInfoList, Mode, ThumbnailData, ThumbnailUri, Key
    }

    abstract class SendParameterKey : MultiFileTransfer.NestedTaskItem()

    override fun dispatchEvent(category: Int, event: Int, o: Any?) {
        super.dispatchEvent(category, event, o)
        receivers.asSequence().filterIsInstance<SendParameterKey>().forEach { _ ->
            when (event) {
                525, 532, 533, 534 -> {
                }
            }
        }
    }
}
