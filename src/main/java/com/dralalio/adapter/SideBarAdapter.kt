/*
 * Fills a RecyclerView with the platform's one-line list rows, each showing a SideBarItem's title,
 * and passes a tap on a row to the caller's onClick with that row's item.
 */
package com.dralalio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralalio.model.SideBarItem

/**
 * Shows each item's title; a tap hands the item to onClick.
 */
class SideBarAdapter(
  private val context: Context,
  private val items: List<SideBarItem>,
  private val onClick: (SideBarItem) -> Unit
) : RecyclerView.Adapter<SideBarAdapter.Holder>() {

  class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: Holder, position: Int) {
    holder.text.text = items[position].title
    // The listener is replaced on each bind, so a recycled row sends the item it now shows.
    holder.text.setOnClickListener { onClick(items[position]) }
  }
}
