// A stand-in for the Telegram Bot API server, for tests and tries on this machine only: it is not the
// real server. It answers POST /bot<token>/<method> from an in-memory state seeded from a chats file
// and changed by the calls; it ships with the test sources, not with the library.
package io.lorsalin.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.*
import org.apache.commons.fileupload.MultipartStream

@Serializable
class StubChat(
    val id: Long,
    val type: String,
    var title: String,
    val members: List<JsonObject>,
    @SerialName("join_requests") val joinRequests: MutableSet<Long> = mutableSetOf(),
    @SerialName("banned_sender_chats") val bannedSenderChats: MutableSet<Long> = mutableSetOf(),
    val pinned: MutableList<Int> = mutableListOf(),
    val polls: MutableMap<Int, JsonObject> = mutableMapOf(),
) {
    @Transient val messages = (pinned + polls.keys).toMutableSet()
    @Transient var permissions: JsonElement? = null
    @Transient var photo: ByteArray? = null
    @Transient var stickerSet: String? = null
    @Transient var lastMediaGroup = 0L
}

class StubStickerSet(val title: String, val stickers: MutableList<String>, var thumb: String? = null)

class ApiError(val code: Int, val description: String) : Exception(description)

private fun bad(description: String): Nothing = throw ApiError(400, "Bad Request: $description")

private val jsonFields = setOf("media", "commands", "scope", "permissions", "errors", "mask_position", "allowed_updates", "reply_markup")

private val chatActions = setOf(
    "typing", "upload_photo", "record_video", "upload_video", "record_voice", "upload_voice",
    "upload_document", "choose_sticker", "find_location", "record_video_note", "upload_video_note",
)

class BotApiStandIn(private val token: String, seed: String) {
    val chats = Json.decodeFromString(ListSerializer(StubChat.serializer()), seed).associateBy { it.id.toString() }
    var webhook: JsonObject? = null
    val commands = mutableMapOf<String, JsonElement>()
    val passportErrors = mutableMapOf<Long, JsonElement>()
    val uploads = mutableMapOf<String, ByteArray>()
    val stickerSets = mutableMapOf<String, StubStickerSet>()

    fun start(port: Int): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        start()
    }

    private fun answer(exchange: HttpExchange) {
        val (code, body) = try {
            200 to """{"ok":true,"result":${handle(exchange)}}"""
        } catch (exception: Exception) {
            val e = exception as? ApiError ?: ApiError(500, "Internal Server Error: $exception")
            if (e.code == 429) exchange.responseHeaders.add("Retry-After", "1")
            val parameters = if (e.code == 429) ""","parameters":{"retry_after":1}""" else ""
            e.code to """{"ok":false,"error_code":${e.code},"description":${JsonPrimitive(e.description)}$parameters}"""
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun handle(exchange: HttpExchange): JsonElement {
        val path = exchange.requestURI.path.removePrefix("/bot").split("/")
        val fields = mutableMapOf<String, JsonElement>()
        val files = mutableMapOf<String, ByteArray>()
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (contentType.startsWith("multipart/form-data")) {
            val boundary = contentType.substringAfter("boundary=").trim('"').toByteArray()
            val stream = MultipartStream(exchange.requestBody, boundary, 4096, null)
            var more = stream.skipPreamble()
            while (more) {
                val headers = stream.readHeaders()
                val bytes = ByteArrayOutputStream().also { stream.readBodyData(it) }.toByteArray()
                val name = Regex("""\bname="?([^";\r\n]+)""").find(headers)!!.groupValues[1]
                val text = String(bytes)
                when {
                    "filename=" in headers -> files[name] = bytes
                    name in jsonFields -> fields[name] = Json.parseToJsonElement(text)
                    else -> fields[name] = JsonPrimitive(text)
                }
                more = stream.readBoundary()
            }
        } else {
            val text = exchange.requestBody.readBytes().decodeToString()
            if (text.isNotBlank()) fields += Json.parseToJsonElement(text).jsonObject
        }
        println("${path.last()} $fields ${files.map { "${it.key} (${it.value.size} bytes)" }}")
        if (path.size != 2 || path[0] != token) throw ApiError(401, "Unauthorized")
        return Call(fields, files).run(path[1])
    }

    private inner class Call(val fields: Map<String, JsonElement>, val files: Map<String, ByteArray>) {
        fun text(key: String) = fields[key]?.jsonPrimitive?.content
        fun long(key: String) = text(key)!!.toLong()
        fun int(key: String) = text(key)!!.toInt()
        fun chat() = chats[text("chat_id")] ?: bad("chat not found")
        fun commandsKey() = "${fields["scope"] ?: """{"type":"default"}"""} ${text("language_code").orEmpty()}"

        fun part(ref: String) = files[ref.removePrefix("attach://")] ?: bad("file part of $ref not found")

        // A sent file part is kept under a new file id; any other value is a file id already.
        fun fileId(key: String) = text(key)?.let { if (it.startsWith("attach://")) store(part(it)) else it }

        /**
         * File ids here are file1, file2 and so on, counted from the uploads map, unlike the real
         * API's opaque ids.
         */
        fun store(bytes: ByteArray) = "file${uploads.size + 1}".also { uploads[it] = bytes }

        fun run(method: String): JsonElement = when (method) {
            "setWebhook" -> {
                val url = text("url")!!
                if (url.isEmpty()) webhook = null
                else if (!url.startsWith("https://")) bad("bad webhook: An HTTPS URL must be provided for webhook")
                else webhook = JsonObject(fields + listOfNotNull(text("certificate")?.let { "certificate" to JsonPrimitive(part(it).size) }))
                JsonPrimitive(true)
            }
            "setMyCommands" -> ok { commands[commandsKey()] = fields["commands"]!! }
            "getMyCommands" -> commands[commandsKey()] ?: JsonArray(emptyList())
            "deleteMyCommands" -> ok { commands.remove(commandsKey()) }
            "sendMediaGroup" -> {
                // disable_notification, protect_content and reply_to_message_id are never read,
                // while the real API applies them to the sent messages.
                val chat = chat()
                val media = fields["media"]!!.jsonArray.map { it.jsonObject }
                if (media.size !in 2..10) bad("media must include 2-10 items")
                media.forEach { item -> item["media"]!!.jsonPrimitive.content.takeIf { it.startsWith("attach://") }?.let { part(it) } }
                val now = System.currentTimeMillis()
                if (now - chat.lastMediaGroup < 1000) throw ApiError(429, "Too Many Requests: retry after 1")
                chat.lastMediaGroup = now
                val groupId = "group$now"
                JsonArray(media.map { item ->
                    val id = (chat.messages.maxOrNull() ?: 0) + 1
                    chat.messages += id
                    buildJsonObject {
                        put("message_id", id)
                        put("date", now / 1000)
                        put("chat", buildJsonObject { put("id", chat.id); put("type", chat.type); put("title", chat.title) })
                        put("media_group_id", groupId)
                        item["caption"]?.let { put("caption", it) }
                    }
                })
            }
            "setChatPermissions" -> ok { chat().permissions = fields["permissions"] }
            "setChatPhoto" -> ok { chat().photo = part(text("photo")!!) }
            "deleteChatPhoto" -> ok { chat().photo = null }
            "setChatTitle" -> ok { chat().title = text("title")!!.ifEmpty { bad("chat title is empty") } }
            "setChatStickerSet" -> ok {
                chat().stickerSet = text("sticker_set_name")!!.takeIf { it in stickerSets } ?: bad("STICKERSET_INVALID")
            }
            "deleteChatStickerSet" -> ok { chat().stickerSet = null }
            "getChatAdministrators" -> JsonArray(chat().members.filter { status(it) in setOf("creator", "administrator") })
            "getChatMember" -> chat().members.find { it["user"]!!.jsonObject["id"]!!.jsonPrimitive.long == long("user_id") }
                ?: bad("user not found")
            "getChatMemberCount" -> JsonPrimitive(chat().members.count { status(it) !in setOf("left", "kicked") })
            "declineChatJoinRequest" -> ok { if (!chat().joinRequests.remove(long("user_id"))) bad("HIDE_REQUESTER_MISSING") }
            "unbanChatSenderChat" -> ok { chat().bannedSenderChats.remove(long("sender_chat_id")) }
            "sendChatAction" -> ok { chat(); if (text("action") !in chatActions) bad("wrong parameter action in request") }
            "deleteMessage" -> ok { if (!chat().messages.remove(int("message_id"))) bad("message to delete not found") }
            "unpinChatMessage" -> ok { chat().pinned.let { it.remove(text("message_id")?.toInt() ?: it.maxOrNull()) } }
            "unpinAllChatMessages" -> ok { chat().pinned.clear() }
            "stopPoll" -> {
                // reply_markup is ignored; the real API sets it as the stopped poll message's new
                // inline keyboard.
                val polls = chat().polls
                val poll = polls[int("message_id")] ?: bad("message with poll to stop not found")
                if (poll["is_closed"]!!.jsonPrimitive.boolean) bad("poll has already been closed")
                JsonObject(poll + ("is_closed" to JsonPrimitive(true))).also { polls[int("message_id")] = it }
            }
            "setPassportDataErrors" -> ok { passportErrors[long("user_id")] = fields["errors"]!! }
            "uploadStickerFile" -> {
                // Any non-empty bytes are accepted, while the real API takes only a PNG image
                // within its size limits.
                val bytes = part(text("png_sticker")!!).takeIf { it.isNotEmpty() } ?: bad("file is empty")
                val id = store(bytes)
                buildJsonObject { put("file_id", id); put("file_unique_id", "unique-$id"); put("file_size", bytes.size) }
            }
            "createNewStickerSet" -> ok {
                val name = text("name")!!
                if (name in stickerSets) bad("sticker set name is already occupied")
                // Any unused name is accepted, while the real API requires a set name ending in
                // _by_ and the bot's username.
                stickerSets[name] = StubStickerSet(text("title")!!, listOfNotNull(sticker()).toMutableList())
            }
            "addStickerToSet" -> ok { (stickerSets[text("name")] ?: bad("STICKERSET_INVALID")).stickers += sticker()!! }
            "setStickerSetThumb" -> ok { (stickerSets[text("name")] ?: bad("STICKERSET_INVALID")).thumb = fileId("thumb") }
            "deleteStickerFromSet" -> ok {
                val sticker = text("sticker")!!
                stickerSets.values.find { sticker in it.stickers }?.stickers?.remove(sticker) ?: bad("sticker not found")
            }
            else -> throw ApiError(404, "Not Found")
        }

        fun sticker() = fileId("png_sticker") ?: fileId("tgs_sticker")
        fun status(member: JsonObject) = member["status"]!!.jsonPrimitive.content
        fun ok(change: () -> Unit): JsonElement = JsonPrimitive(true).also { change() }
    }
}

/** Starts the stand-in: arguments are the port, the bot token and the seed file (stubs/chats.json). */
fun main(args: Array<String>) {
    val (port, token, seed) = args
    BotApiStandIn(token, File(seed).readText()).start(port.toInt())
    println("Bot API stand-in listening on http://127.0.0.1:$port")
}
