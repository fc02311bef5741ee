package com.obnotec.zliot

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.obnotec.zliot.databinding.ItemMessageEntryBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {

    @Test
    fun firstCommitNumbersStayAndLayoutsInflateThroughTheirBindings() {
        assertEquals(0x7f0605b6, R.color.step_num_inactive_bg)
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Obnotec)
        val binding = ItemMessageEntryBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.tvName, binding.tvName.id)
        assertEquals(context.getColor(R.color.step_num_inactive_bg), context.resources.getColor(0x7f0605b6, null))
    }
}
