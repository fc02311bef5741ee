package com.obnotec.zliot.ui.device.usermanual

/**
 * Shared tag for the video poster log lines in this package.
 */
internal const val LOG_TAG = "InstructionDetailVideo"
