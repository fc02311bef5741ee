/*
 * Binds QuestionSurveyListItem rows for the questionnaire list and hands each row click back to
 * the callback given by QuestionnaireFragment. submit replaces the whole backing list, and VH.bind
 * fills the name, time, description, a status label and an optional estimated-time line from one
 * item.
 */
package com.obnotec.zliot.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.QuestionSurveyListItem
import com.obnotec.zliot.databinding.ItemQuestionnaireBinding
import com.obnotec.zliot.utils.TimeUtils

internal class QuestionnaireListAdapter(
    private val onItemClick: (QuestionSurveyListItem) -> Unit,
) : RecyclerView.Adapter<QuestionnaireListAdapter.VH>() {

    /**
     * The adapter's own copy; submit clears and refills it, so later changes to the caller's list
     * do not reach the rows.
     */
    private val items = mutableListOf<QuestionSurveyListItem>()

    fun submit(list: List<QuestionSurveyListItem>) {
        items.clear()
        items.addAll(list)
        // notifyDataSetChanged rebinds every visible row and skips item animations, because the
        // list is replaced without diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemQuestionnaireBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class VH(
        private val binding: ItemQuestionnaireBinding,
        private val onItemClick: (QuestionSurveyListItem) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: QuestionSurveyListItem) {
            val context = binding.root.context
            binding.tvName.text = item.name.orEmpty()
            binding.tvTime.text = TimeUtils.formatTime(item.createtime)
            binding.tvDescription.text = item.description.orEmpty()

            // First match wins. write == true beats status 2, so a written item with status 2
            // shows the filled label in grey. Only the remaining items get the pending label in
            // the highlight colour.
            when {
                item.write == true -> {
                    binding.tvStatus.text = context.getString(R.string.questionnaire_status_filled)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_a2a6b1))
                }
                item.status == 2 -> {
                    binding.tvStatus.text = context.getString(R.string.questionnaire_status_stopped)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.grey_a2a6b1))
                }
                else -> {
                    binding.tvStatus.text = context.getString(R.string.questionnaire_status_pending)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.uni_color_flaming))
                }
            }

            // Shown only for unwritten items with a positive estimate, and null counts as 0. An
            // estimatedTime of 5 shows the line, while null or 0 hides it.
            val shouldShowTime = item.write != true && (item.estimatedTime ?: 0) > 0
            binding.tvEstimated.visibility = if (shouldShowTime) View.VISIBLE else View.GONE
            if (shouldShowTime) {
                binding.tvEstimated.text = context.getString(R.string.questionnaire_estimated_minutes, item.estimatedTime)
            }

            binding.root.setOnClickListener { onItemClick(item) }
        }
    }
}
