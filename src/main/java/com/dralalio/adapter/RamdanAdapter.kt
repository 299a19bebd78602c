/*
 * Binds a list of Ramdan days to RecyclerView rows inflated from item_ramdan, one row per entry in
 * list order. Holder looks up the three TextViews once, when a row is created, so binding only
 * sets their texts. A null date, suhoor or iftar shows as empty text. The adapter keeps the list
 * it was given and reads it by position.
 */
package com.dralalio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralalio.R
import com.dralalio.model.Ramdan

/**
 * One row a day: date, suhoor, iftar.
 */
class RamdanAdapter(private val context: Context, private val items: List<Ramdan>) :
  RecyclerView.Adapter<RamdanAdapter.Holder>() {

  class Holder(view: View) : RecyclerView.ViewHolder(view) {
    val date: TextView = view.findViewById(R.id.ramdan_date)
    val suhoor: TextView = view.findViewById(R.id.ramdan_suhoor)
    val iftar: TextView = view.findViewById(R.id.ramdan_iftar)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    Holder(LayoutInflater.from(context).inflate(R.layout.item_ramdan, parent, false))

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: Holder, position: Int) {
    holder.date.text = items[position].date
    holder.suhoor.text = items[position].suhoor
    holder.iftar.text = items[position].iftar
  }
}
