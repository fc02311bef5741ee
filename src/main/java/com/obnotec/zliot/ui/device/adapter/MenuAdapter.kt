/*
 * Shows a fixed list of menu items in a RecyclerView, inflating one row layout per holder and
 * filling each row's title, optional subtitle, optional bubble, background and icon when it is
 * bound. RecyclerView calls onCreateViewHolder and then onBindViewHolder for each position. bind
 * sets every optional view in both branches, so a recycled row never keeps the previous item's
 * subtitle, bubble or rounded background. Clicks are passed back through onMenuItemClick with the
 * bound item.
 */
package com.obnotec.zliot.ui.device.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.model.MenuItem
import com.bumptech.glide.Glide

class MenuAdapter(
    private val menuItems: List<MenuItem>,
    private val onMenuItemClick: (MenuItem) -> Unit
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.menu_item_layout, parent, false)
        return MenuViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(menuItems[position])
    }
    
    override fun getItemCount(): Int = menuItems.size
    
    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val menuContent: LinearLayout = itemView.findViewById(R.id.menu_content)
        /**
         * Saved once per holder, before any bind changes it, so rows without a style can get the
         * layout's own background back after recycling.
         */
        private val defaultBackground = menuContent.background
        private val iconView: ImageView = itemView.findViewById(R.id.menu_icon)
        private val titleView: TextView = itemView.findViewById(R.id.menu_title)
        private val subTitleView: TextView = itemView.findViewById(R.id.menu_sub_name)
        private val bubbleView: TextView = itemView.findViewById(R.id.menu_bubble)
        
        fun bind(menuItem: MenuItem) {
            titleView.text = menuItem.title
            
            // 设置子标题
            if (menuItem.subName != null) {
                subTitleView.text = menuItem.subName
                subTitleView.visibility = View.VISIBLE
            } else {
                subTitleView.visibility = View.GONE
            }
            
            // 设置背景样式：有 style 时使用白色圆角背景
            if (menuItem.style != null) {
                // Only whether style is non-null matters, since its value is never read. Every
                // styled row gets a white rectangle with a corner radius of 32 pixels, and the
                // catch falls back to plain white.
                try {
                    val backgroundDrawable = android.graphics.drawable.GradientDrawable().apply {
                        shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                        cornerRadius = 32f
                        setColor(Color.parseColor("#FFFFFF"))
                    }
                    menuContent.background = backgroundDrawable
                } catch (e: Exception) {
                    // 如果解析失败，使用默认背景
                    menuContent.setBackgroundColor(Color.WHITE)
                }
            } else {
                menuContent.background = defaultBackground
            }
            
            // 设置气泡
            if (menuItem.bubbleText != null) {
                bubbleView.text = menuItem.bubbleText
                bubbleView.visibility = View.VISIBLE
            } else {
                bubbleView.visibility = View.GONE
            }
            
            // 使用Glide加载图标
            Glide.with(itemView.context)
                .load(menuItem.icon)
                .placeholder(R.drawable.ic_launcher_background)
                .into(iconView)
            
            // The listener is replaced on each bind, so a click reports the item now bound rather
            // than the first item this holder showed.
            itemView.setOnClickListener {
                onMenuItemClick(menuItem)
            }
        }
    }
}
