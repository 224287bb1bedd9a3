/*
 * Holds the shared Json setup and the serializable classes that requests send and answers decode
 * into. Every nullable property defaults to null, so callers set only what they need, and
 * SerialName maps each camelCase property to the API's snake_case key. Answer classes keep just
 * the fields the client reads, and the rest of the API's object is dropped on decoding.
 */
package io.lorsalin.types

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** Ignores unknown keys, leaves nulls out and reads an absent nullable field as null. */
@OptIn(ExperimentalSerializationApi::class)
val json = Json {
    // The API's objects carry keys these classes don't declare; without this, decoding a Message
    // or User would throw at the first one.
    ignoreUnknownKeys = true
    // An unset optional field is thus never sent as an explicit null.
    explicitNulls = false
}

/**
 * Mirrors the parameters object of a failed answer, which the local test server fills with
 * retry_after when it refuses a call with 429.
 */
@Serializable
data class ResponseParameters(
    @SerialName("migrate_to_chat_id") val migrateToChatId: Long? = null,
    @SerialName("retry_after") val retryAfter: Int? = null,
)

@Serializable
data class BotCommand(val command: String, val description: String)

/** The scope's kind is its type: default, all_private_chats, chat, chat_member and so on. */
@Serializable
data class BotCommandScope(
    val type: String,
    @SerialName("chat_id") val chatId: String? = null,
    @SerialName("user_id") val userId: Long? = null,
)

/**
 * Only the permissions that are set go out: ChatPermissions(canSendMessages = false) encodes as
 * {"can_send_messages":false}, with the seven null fields dropped.
 */
@Serializable
data class ChatPermissions(
    @SerialName("can_send_messages") val canSendMessages: Boolean? = null,
    @SerialName("can_send_media_messages") val canSendMediaMessages: Boolean? = null,
    @SerialName("can_send_polls") val canSendPolls: Boolean? = null,
    @SerialName("can_send_other_messages") val canSendOtherMessages: Boolean? = null,
    @SerialName("can_add_web_page_previews") val canAddWebPagePreviews: Boolean? = null,
    @SerialName("can_change_info") val canChangeInfo: Boolean? = null,
    @SerialName("can_invite_users") val canInviteUsers: Boolean? = null,
    @SerialName("can_pin_messages") val canPinMessages: Boolean? = null,
)

/** The error's kind is its source: data, front_side, reverse_side, selfie, file, files, unspecified... */
@Serializable
data class PassportElementError(
    val source: String,
    val type: String,
    val message: String,
    @SerialName("field_name") val fieldName: String? = null,
    @SerialName("data_hash") val dataHash: String? = null,
    @SerialName("file_hash") val fileHash: String? = null,
    @SerialName("file_hashes") val fileHashes: List<String>? = null,
    @SerialName("element_hash") val elementHash: String? = null,
)

/**
 * The outer list is the keyboard's rows, and each inner list holds the buttons of one row.
 */
@Serializable
data class InlineKeyboardMarkup(@SerialName("inline_keyboard") val inlineKeyboard: List<List<InlineKeyboardButton>>)

@Serializable
data class InlineKeyboardButton(
    val text: String,
    val url: String? = null,
    @SerialName("callback_data") val callbackData: String? = null,
)

@Serializable
data class MaskPosition(
    val point: String,
    @SerialName("x_shift") val xShift: Double,
    @SerialName("y_shift") val yShift: Double,
    val scale: Double,
)

/** The media's kind is its type: photo, video, audio or document. */
@Serializable
data class InputMedia(
    val type: String,
    val media: InputFile,
    val caption: String? = null,
    @SerialName("parse_mode") val parseMode: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val duration: Int? = null,
    @SerialName("supports_streaming") val supportsStreaming: Boolean? = null,
    val performer: String? = null,
    val title: String? = null,
    @SerialName("disable_content_type_detection") val disableContentTypeDetection: Boolean? = null,
)

/**
 * Data class equality covers all four fields, which the tests use to compare a whole ChatMember.
 */
@Serializable
data class User(
    val id: Long,
    @SerialName("is_bot") val isBot: Boolean,
    @SerialName("first_name") val firstName: String,
    val username: String? = null,
)

@Serializable
data class Chat(val id: Long, val type: String, val title: String? = null)

/**
 * date is in whole seconds; the local test server writes its clock in milliseconds divided by
 * 1000.
 */
@Serializable
data class Message(
    @SerialName("message_id") val messageId: Int,
    val date: Long,
    val chat: Chat,
    @SerialName("media_group_id") val mediaGroupId: String? = null,
    val caption: String? = null,
)

/**
 * status is a plain string such as member; the local test server's member count leaves out left
 * and kicked.
 */
@Serializable
data class ChatMember(val status: String, val user: User)

@Serializable
data class Poll(
    val id: String,
    val question: String,
    val options: List<PollOption>,
    @SerialName("total_voter_count") val totalVoterCount: Int,
    @SerialName("is_closed") val isClosed: Boolean,
)

@Serializable
data class PollOption(val text: String, @SerialName("voter_count") val voterCount: Int)

/**
 * After uploadStickerFile the local test server sets fileSize to the uploaded byte count, e.g. 3
 * for three bytes.
 */
@Serializable
data class File(
    @SerialName("file_id") val fileId: String,
    @SerialName("file_unique_id") val fileUniqueId: String,
    @SerialName("file_size") val fileSize: Long? = null,
    @SerialName("file_path") val filePath: String? = null,
)
