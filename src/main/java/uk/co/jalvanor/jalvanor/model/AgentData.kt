/*
 * Holds an agent's post title, position, company and content as plain strings.
 */
package uk.co.jalvanor.jalvanor.model

data class AgentData(
        var post_title: String, var fave_agent_position: String,
        var fave_agent_company: String, var post_Content: String
)
