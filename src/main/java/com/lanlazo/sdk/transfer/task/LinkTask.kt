/*
 * Turns a link key into a transfer task. setKey or setKeyWithPattern stores the key, and
 * optionally a file pattern, through a LinkParamsInit builder. createTask later reads these back.
 * It builds a WebDownloadTask when the key parses as a URL, and a ReceiveTask otherwise, choosing
 * the constructor by which optional values are present.
 */
package com.lanlazo.sdk.transfer.task

import android.net.Uri
import com.lanlazo.paprika.transfer.BaseTask
import com.lanlazo.paprika.transfer.ReceiveTask
import com.lanlazo.paprika.transfer.WebDownloadTask
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer
import com.lanlazo.sdk.transfer.task2.TaskLoop
import com.lanlazo.sdk.transfer.util.AppLog
import java.net.URL
import java.net.URLDecoder
import java.util.regex.Pattern

internal class LinkTask : MultiFileTransfer() {

    /**
     * Parameter builder passed to setParams. It always writes the key, but adds the pattern and
     * password only when they are non-null, so an absent option leaves no entry.
     */
    private class LinkParamsInit(
        private val key: String,
        private val pattern: Pattern? = null
    ) : (TaskLoop.ParamBuilder<Any>) -> Unit {
        private val password: String? = null

        override fun invoke(p: TaskLoop.ParamBuilder<Any>) {
            with(p) {
                put(
                    LinkParameter.Key,
                    try {
                        // A key that is not valid URL encoding, such as one with a stray percent
                        // sign, makes decode throw, and the raw key is stored instead.
                        URLDecoder.decode(key)
                    } catch (e: Exception) {
                        key
                    }
                )
                putIfNotNull(LinkParameter.FilePattern, pattern)
                putIfNotNull(LinkParameter.Password, password)
            }
        }
    }

    private fun setParameter(key: String, pattern: Pattern? = null) {
        setParams(LinkParamsInit(key, pattern))
    }

    fun setKeyWithPattern(key: String, pattern: Pattern?) = setParameter(key, pattern)

    fun setKey(key: String) = setParameter(key)

    /**
     * Checks only that java.net.URL accepts the string. A parse failure is logged, and the key is
     * then treated as a receive key.
     */
    private fun isUrl(string: String) = try {
        URL(string)
        true
    } catch (e: Exception) {
        AppLog.logException(this, e)
        false
    }

    public override fun createTask(): BaseTask? {
        // Without a stored key no task can be built, so null is returned.
        val key = getParam<String>(LinkParameter.Key.name) ?: return null
        return when {
            isUrl(key) -> {
                val uri = getParamByEnum<Uri>(LinkParameter.Uri)
                when {
                    uri != null -> WebDownloadTask(context, key, uri)
                    else -> WebDownloadTask(context, key)
                }
            }
            else -> {
                val uri = getParamByEnum<Uri>(LinkParameter.Uri)
                val p = getParamByEnum<Pattern>(LinkParameter.FilePattern)
                val pw = getParamByEnum<String>(LinkParameter.Password)
                // The uri, pattern and password are each optional, giving eight ReceiveTask
                // constructor choices. For example, uri null, pattern set and password null ends
                // in ReceiveTask(context, key, p).
                when {
                    uri != null -> when {
                        p != null -> when {
                            pw != null -> ReceiveTask(context, key, uri, p, pw)
                            else -> ReceiveTask(context, key, uri, p)
                        }
                        pw != null -> ReceiveTask(context, key, uri, pw)
                        else -> ReceiveTask(context, key, uri)
                    }
                    p != null -> when {
                        pw != null -> ReceiveTask(context, key, p, pw)
                        else -> ReceiveTask(context, key, p)
                    }
                    pw != null -> ReceiveTask(context, key, pw)
                    else -> ReceiveTask(context, key)
                }
            }
        }
    }

    /**
     * A non-empty name from the superclass wins. A null or empty one becomes external_link for web
     * downloads and null for anything else.
     */
    override fun getRemoteName(): String?
        = super.getRemoteName().takeUnless { it.isNullOrEmpty() }
            ?: if (task is WebDownloadTask) "external_link" else null

    enum class LinkParameter {
        Key, Uri, FilePattern, Password, KeyInfo
    }

    abstract class LinkParameterKey : MultiFileTransfer.NestedTaskItem()

    override fun dispatchEvent(category: Int, event: Int, o: Any?) {
        super.dispatchEvent(category, event, o)
        receivers.asSequence().filterIsInstance<LinkParameterKey>().forEach { _ ->
            when (event) {
                532, 533, 534, 535 -> {
                }
            }
        }
    }
}
