/*
 * Holds a chat id and a sticker set name, which kotlinx serialization writes under the keys
 * chat_id and sticker_set_name.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetChatStickerSet(
    @SerialName("chat_id") val chatId: String,
    @SerialName("sticker_set_name") val stickerSetName: String,
)
