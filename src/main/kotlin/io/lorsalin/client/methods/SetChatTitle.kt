/*
 * Pairs a chat id with a title; serialization writes the id under the key chat_id.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetChatTitle(
    @SerialName("chat_id") val chatId: String,
    val title: String,
)
