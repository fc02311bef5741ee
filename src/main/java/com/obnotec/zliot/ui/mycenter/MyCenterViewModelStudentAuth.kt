/*
 * After two seconds, clears the mini-program flag and signals that student authentication
 * succeeded.
 */
package com.obnotec.zliot.ui.mycenter

import kotlinx.coroutines.delay

private suspend fun MyCenterViewModel.showStudentAuthSuccessAfterDelay() {
    delay(2000)
    isToMiniProgram = false
    _showStudentAuthSuccess.value = true
}
