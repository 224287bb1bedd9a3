/*
 * Builds the request for sending a group of media items to one chat, as a serializable data class
 * whose @SerialName keys match the form field names used in asFormData. asFormData turns the
 * constructor values into multipart parts in a fixed order: chat_id, media, then the four optional
 * fields. Each optional field goes through its own local helper, which leaves the field out of the
 * form when it is null.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.InputMedia
import io.lorsalin.types.json
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.formData
import io.ktor.http.content.PartData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

/**
 * Every optional field defaults to null, so a request built with only chatId and media produces
 * just the chat_id and media parts.
 */
@Serializable
public data class SendMediaGroup(
    @SerialName("chat_id") public val chatId: String,
    public val media: List<InputMedia>,
    @SerialName("disable_notification") public val disableNotification: Boolean? = null,
    @SerialName("protect_content") public val protectContent: Boolean? = null,
    @SerialName("reply_to_message_id") public val replyToMessageId: Int? = null,
    @SerialName("allow_sending_without_reply") public val allowSendingWithoutReply: Boolean? = null,
) : BinaryDataContainer {
    /**
     * formData collects the parts appended inside the block and returns them as the list.
     */
    override fun asFormData(): List<PartData> =
        formData {
            append(key = "chat_id", value = chatId)
            // The list goes through a separate append overload taking media, not through the
            // String or JSON path used below.
            append(key = "media", media = media)
            // Strings and numbers are sent as they are, nulls are skipped, anything else is sent as JSON.
            fun FormBuilder.appendDisableNotificationTelegramValue(value: Any?) {
                when (value) { is String -> {
                    append(key = "disable_notification", value = value)
                }
                is Number -> {
                    append(key = "disable_notification", value = value)
                }
                null -> {}
                else -> {
                    // A Boolean lands here because it is neither String nor Number, so true is
                    // encoded by the Boolean serializer as the text true.
                    append(key = "disable_notification", value = json.encodeToString(json.serializersModule.serializer(typeOf<Boolean>()), value))
                }
                }
            }
            // A local function must be declared before it is called, so each helper is defined
            // just above its single call.
            appendDisableNotificationTelegramValue(disableNotification)
            fun FormBuilder.appendProtectContentTelegramValue(value: Any?) {
                when (value) { is String -> {
                    append(key = "protect_content", value = value)
                }
                is Number -> {
                    append(key = "protect_content", value = value)
                }
                null -> {}
                else -> {
                    append(key = "protect_content", value = json.encodeToString(json.serializersModule.serializer(typeOf<Boolean>()), value))
                }
                }
            }
            appendProtectContentTelegramValue(protectContent)
            fun FormBuilder.appendReplyToMessageIdTelegramValue(value: Any?) {
                when (value) { is String -> {
                    append(key = "reply_to_message_id", value = value)
                }
                is Number -> {
                    // An Int value such as 42 always matches here and is appended as 42, so for
                    // this field the JSON branch below is not reached.
                    append(key = "reply_to_message_id", value = value)
                }
                null -> {}
                else -> {
                    append(key = "reply_to_message_id", value = json.encodeToString(json.serializersModule.serializer(typeOf<Int>()), value))
                }
            }
            }
            appendReplyToMessageIdTelegramValue(replyToMessageId)
            fun FormBuilder.appendAllowSendingWithoutReplyTelegramValue(value: Any?) {
                when (value) { is String -> {
                    append(key = "allow_sending_without_reply", value = value)
                }
                is Number -> {
                    append(key = "allow_sending_without_reply", value = value)
                }
                null -> {}
                else -> {
                    append(key = "allow_sending_without_reply", value = json.encodeToString(json.serializersModule.serializer(typeOf<Boolean>()), value))
                }
                }
            }
            // This is the last call, so allow_sending_without_reply is the final part in the list
            // when it is not null.
            appendAllowSendingWithoutReplyTelegramValue(allowSendingWithoutReply)
        }
}
