/*
 * Shows agents in a RecyclerView, one shan_agent_adapter row per AgentData entry. onBindViewHolder
 * passes the entry at each position to AgentClick.holdData. holdData looks up the row's views and
 * writes the agent's name, a position-and-company line and a description into them. The
 * CircleImageView is looked up, but no image is loaded into it here.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.model.AgentData

class AgentAdapter(var mContext: Context, var arraList:ArrayList<AgentData>) : RecyclerView.Adapter<AgentAdapter.AgentClick>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgentClick {
        var inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.shan_agent_adapter,parent,false)

        return  AgentClick(inflate)
    }

    override fun getItemCount(): Int {
        return arraList.size
    }

    override fun onBindViewHolder(holder: AgentClick, position: Int) {

        holder.holdData(mContext,arraList.get(position))

    }

    class AgentClick(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun holdData (mContext: Context, arraList: AgentData) {

            val profileImage=itemView.findViewById<CircleImageView>(R.id.profile_image)
            val agent=itemView.findViewById<TextView>(R.id.agent)
            val customer_service=itemView.findViewById<TextView>(R.id.customer_services)
            val customer_description=itemView.findViewById<TextView>(R.id.customer_description)


            agent.setText(arraList.post_title)

            // Position and company are joined by a bare comma with no space, so a position of
            // Sales and a company of Lettings show as Sales,Lettings. If either value is null,
            // Kotlin string concatenation writes the word null in its place.
            customer_service.setText(arraList.fave_agent_position+","+arraList.fave_agent_company)
            customer_description.setText(arraList.post_Content)






        }
    }
}
