/*
 * Wraps each Bot API method in a suspend function that packs its arguments into a request object
 * and hands it to one generic send. send names the method after the request's class and posts the
 * request to the bot's URL as a multipart form or a JSON body. It then decodes the
 * TelegramResponse envelope and returns its result or throws TelegramResponseException. All calls
 * of an instance share one CIO HttpClient with its retry and timeout plugins; nothing else is kept
 * between calls, and calls need no order.
 */
package io.lorsalin.client.ktor

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.lorsalin.client.core.TelegramResponseException
import io.lorsalin.client.ktor.methods.*
import io.lorsalin.client.methods.*
import io.lorsalin.types.*
import kotlinx.serialization.encodeToString

/**
 * Sends each request to `<baseUrl>/bot<token>/<method>` and returns the API's result; an answer
 * that is not ok throws [TelegramResponseException] with the API's description.
 */
class TelegramClient(
    private val token: String,
    private val baseUrl: String = "https://api.telegram.org",
    private val timeoutSeconds: Int = 30,
) {
    /**
     * Built once per client and reused by every call; the per-request timeout set in send needs
     * HttpTimeout installed here, and retries follow RetryConfigBlock.
     */
    private val httpClient = HttpClient(CIO) {
        install(HttpRequestRetry, RetryConfigBlock)
        install(HttpTimeout)
    }

    // The method is named after the request class; multipart requests go as forms, others as JSON.
    private suspend inline fun <reified B : Any, reified R> send(request: B): R {
        // The method name is the request class's name with its first letter lowered, e.g.
        // SetChatTitle becomes setChatTitle, so every request class must carry its method's exact
        // name; the !! throws for a class without a simple name.
        val method = B::class.simpleName!!.replaceFirstChar { it.lowercase() }
        val response = httpClient.post("$baseUrl/bot$token/$method") {
            timeout(RequestTimeoutConfig(timeoutSeconds))
            // Only a request implementing BinaryDataContainer can carry file bytes, as parts it
            // builds itself; any other request is encoded with the shared json, which leaves its
            // null fields out.
            if (request is BinaryDataContainer) setBody(MultiPartFormDataContent(request.asFormData()))
            else setBody(TextContent(json.encodeToString(request), ContentType.Application.Json))
        }
        // R is reified so the envelope decodes into TelegramResponse<R>; the HTTP status is not
        // checked, so a 400 or 401 body that reaches here is read like a 200 one.
        val answer = json.decodeFromString<TelegramResponse<R>>(response.bodyAsText())
        if (!answer.ok) throw TelegramResponseException(answer.description.orEmpty())
        return answer.result as R
    }

    /**
     * An empty url removes the webhook; certificate takes only a LocalInputFile, so it is always
     * uploaded and never named by file id.
     */
    suspend fun setWebhook(
        url: String,
        certificate: LocalInputFile? = null,
        ipAddress: String? = null,
        maxConnections: Int? = null,
        allowedUpdates: List<String>? = null,
        dropPendingUpdates: Boolean? = null,
    ): Boolean = send(SetWebhook(url, certificate, ipAddress, maxConnections, allowedUpdates, dropPendingUpdates))

    /**
     * Null scope and languageCode are left out, so this reads the commands of the default scope
     * with no language; a list set for "en" is not returned without languageCode.
     */
    suspend fun getMyCommands(scope: BotCommandScope? = null, languageCode: String? = null): List<BotCommand> =
        send(GetMyCommands(scope, languageCode))

    suspend fun setMyCommands(commands: List<BotCommand>, scope: BotCommandScope? = null, languageCode: String? = null): Boolean =
        send(SetMyCommands(commands, scope, languageCode))

    suspend fun deleteMyCommands(scope: BotCommandScope? = null, languageCode: String? = null): Boolean =
        send(DeleteMyCommands(scope, languageCode))

    suspend fun sendMediaGroup(
        chatId: String,
        media: List<InputMedia>,
        disableNotification: Boolean? = null,
        protectContent: Boolean? = null,
        replyToMessageId: Int? = null,
        allowSendingWithoutReply: Boolean? = null,
    ): List<Message> =
        send(SendMediaGroup(chatId, media, disableNotification, protectContent, replyToMessageId, allowSendingWithoutReply))

    suspend fun setChatPermissions(chatId: String, permissions: ChatPermissions): Boolean =
        send(SetChatPermissions(chatId, permissions))

    suspend fun setChatPhoto(chatId: String, photo: LocalInputFile): Boolean = send(SetChatPhoto(chatId, photo))

    suspend fun deleteChatPhoto(chatId: String): Boolean = send(DeleteChatPhoto(chatId))

    suspend fun setChatTitle(chatId: String, title: String): Boolean = send(SetChatTitle(chatId, title))

    suspend fun setChatStickerSet(chatId: String, stickerSetName: String): Boolean =
        send(SetChatStickerSet(chatId, stickerSetName))

    suspend fun deleteChatStickerSet(chatId: String): Boolean = send(DeleteChatStickerSet(chatId))

    suspend fun getChatAdministrators(chatId: String): List<ChatMember> = send(GetChatAdministrators(chatId))

    suspend fun getChatMember(chatId: String, userId: Long): ChatMember = send(GetChatMember(chatId, userId))

    suspend fun getChatMemberCount(chatId: String): Int = send(GetChatMemberCount(chatId))

    suspend fun declineChatJoinRequest(chatId: String, userId: Long): Boolean =
        send(DeclineChatJoinRequest(chatId, userId))

    suspend fun unbanChatSenderChat(chatId: String, senderChatId: Long): Boolean =
        send(UnbanChatSenderChat(chatId, senderChatId))

    suspend fun sendChatAction(chatId: String, action: String): Boolean = send(SendChatAction(chatId, action))

    suspend fun deleteMessage(chatId: String, messageId: Int): Boolean = send(DeleteMessage(chatId, messageId))

    suspend fun unpinChatMessage(chatId: String, messageId: Int? = null): Boolean =
        send(UnpinChatMessage(chatId, messageId))

    suspend fun unpinAllChatMessages(chatId: String): Boolean = send(UnpinAllChatMessages(chatId))

    suspend fun stopPoll(chatId: String, messageId: Int, replyMarkup: InlineKeyboardMarkup? = null): Poll =
        send(StopPoll(chatId, messageId, replyMarkup))

    suspend fun setPassportDataErrors(userId: Long, errors: List<PassportElementError>): Boolean =
        send(SetPassportDataErrors(userId, errors))

    suspend fun uploadStickerFile(userId: Long, pngSticker: LocalInputFile): File =
        send(UploadStickerFile(userId, pngSticker))

    /**
     * emojis is required but follows optional parameters, so callers name it; neither sticker
     * argument is required here, and tgsSticker can only be uploaded from a local file.
     */
    suspend fun createNewStickerSet(
        userId: Long,
        name: String,
        title: String,
        pngSticker: InputFile? = null,
        tgsSticker: LocalInputFile? = null,
        emojis: String,
        containsMasks: Boolean? = null,
        maskPosition: MaskPosition? = null,
    ): Boolean = send(CreateNewStickerSet(userId, name, title, pngSticker, tgsSticker, emojis, containsMasks, maskPosition))

    suspend fun addStickerToSet(
        userId: Long,
        name: String,
        pngSticker: InputFile? = null,
        tgsSticker: LocalInputFile? = null,
        emojis: String,
        maskPosition: MaskPosition? = null,
    ): Boolean = send(AddStickerToSet(userId, name, pngSticker, tgsSticker, emojis, maskPosition))

    suspend fun setStickerSetThumb(name: String, userId: Long, thumb: InputFile? = null): Boolean =
        send(SetStickerSetThumb(name, userId, thumb))

    suspend fun deleteStickerFromSet(sticker: String): Boolean = send(DeleteStickerFromSet(sticker))
}
