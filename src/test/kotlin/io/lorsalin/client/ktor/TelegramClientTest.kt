/*
 * Runs TelegramClient against a BotApiStandIn HTTP server on a free local port, seeded from
 * stubs/chats.json, and checks both what the client returns and the state the server keeps. JUnit
 * 5 makes a new instance per test, so the fields build a fresh server, client and state each time,
 * and stop shuts the server down afterwards. Tests don't depend on one another. The ids, names and
 * counts expected below follow from the seed file.
 */
package io.lorsalin.client.ktor

import io.lorsalin.client.core.TelegramResponseException
import io.lorsalin.stubs.BotApiStandIn
import io.lorsalin.stubs.StubStickerSet
import io.lorsalin.types.*
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import okio.Buffer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class TelegramClientTest {
    /**
     * The client must send this same token; any other gets 401 Unauthorized, as the error test
     * shows.
     */
    private val standIn = BotApiStandIn("123:abc", File("stubs/chats.json").readText())
    private val server = standIn.start(0)
    private val client = TelegramClient("123:abc", "http://127.0.0.1:${server.address.port}")
    /**
     * This is the very StubChat the server changes, so its fields show each call's effect.
     */
    private val chat = standIn.chats.getValue("-1001")

    @AfterEach
    fun stop() = server.stop(0)

    private fun local(name: String, bytes: ByteArray) = LocalInputFile(name) { Buffer().write(bytes) }

    @Test
    fun `sets and removes the webhook with a certificate`() = runBlocking<Unit> {
        assertTrue(client.setWebhook("https://127.0.0.1/hook", local("cert.pem", byteArrayOf(1, 2, 3)), maxConnections = 40))
        val webhook = standIn.webhook!!
        assertEquals("https://127.0.0.1/hook", webhook["url"]!!.jsonPrimitive.content)
        // The server records the certificate as the size of its part, so 3 means all three bytes
        // arrived.
        assertEquals(3, webhook["certificate"]!!.jsonPrimitive.content.toInt())
        assertEquals("40", webhook["max_connections"]!!.jsonPrimitive.content)
        // An empty url clears the webhook instead of failing the HTTPS check.
        assertTrue(client.setWebhook(""))
        assertNull(standIn.webhook)
    }

    @Test
    fun `sets, reads and deletes the commands of a scope and language`() = runBlocking<Unit> {
        val scope = BotCommandScope("chat", chatId = "-1001")
        val commands = listOf(BotCommand("start", "Start"), BotCommand("help", "Help"))
        assertTrue(client.setMyCommands(commands, scope, "en"))
        assertEquals(commands, client.getMyCommands(scope, "en"))
        // The server keys commands by the scope JSON plus the language code, so the list stored
        // for "en" is absent when no language is given.
        assertEquals(emptyList<BotCommand>(), client.getMyCommands(scope))
        assertTrue(client.deleteMyCommands(scope, "en"))
        assertEquals(emptyList<BotCommand>(), client.getMyCommands(scope, "en"))
    }

    @Test
    fun `sends a media group of local and remote files`() = runBlocking<Unit> {
        val media = listOf(InputMedia("photo", local("a.jpg", byteArrayOf(7)), caption = "first"), InputMedia("photo", RemoteInputFile("remote")))
        val messages = client.sendMediaGroup("-1001", media)
        // Each new id is the chat's highest known message id plus one, taken in turn, so 13 and 14
        // mean the seed's highest id is 12.
        assertEquals(listOf(13, 14), messages.map { it.messageId })
        assertEquals(listOf("first", null), messages.map { it.caption })
        assertEquals(-1001L, messages[1].chat.id)
        assertEquals(1, messages.map { it.mediaGroupId!! }.distinct().size)
    }

    @Test
    fun `changes a chat's permissions, photo, title and sticker set`() = runBlocking<Unit> {
        assertTrue(client.setChatPermissions("-1001", ChatPermissions(canSendMessages = false)))
        // Only the non-null permission is sent, and the server keeps the JSON as received.
        assertEquals("""{"can_send_messages":false}""", chat.permissions.toString())
        assertTrue(client.setChatPhoto("-1001", local("photo.png", byteArrayOf(4, 5))))
        assertArrayEquals(byteArrayOf(4, 5), chat.photo)
        assertTrue(client.deleteChatPhoto("-1001"))
        assertNull(chat.photo)
        assertTrue(client.setChatTitle("-1001", "Renamed"))
        assertEquals("Renamed", chat.title)
        standIn.stickerSets["pack"] = StubStickerSet("Pack", mutableListOf())
        assertTrue(client.setChatStickerSet("-1001", "pack"))
        assertEquals("pack", chat.stickerSet)
        assertTrue(client.deleteChatStickerSet("-1001"))
        assertNull(chat.stickerSet)
    }

    @Test
    fun `reads a chat's administrators, a member and the member count`() = runBlocking<Unit> {
        assertEquals(listOf("ann", "helper_bot"), client.getChatAdministrators("-1001").map { it.user.username })
        assertEquals(ChatMember("member", User(3, false, "Bob")), client.getChatMember("-1001", 3))
        assertEquals(3, client.getChatMemberCount("-1001"))
    }

    @Test
    fun `declines a join request and unbans a sender chat`() = runBlocking<Unit> {
        // Declining fails with HIDE_REQUESTER_MISSING unless user 6 has a pending request; the
        // empty set afterwards means it was the only one.
        assertTrue(client.declineChatJoinRequest("-1001", 6))
        assertTrue(chat.joinRequests.isEmpty())
        assertTrue(client.unbanChatSenderChat("-1001", -1002))
        assertTrue(chat.bannedSenderChats.isEmpty())
    }

    @Test
    fun `sends an action, deletes a message, unpins messages and stops a poll`() = runBlocking<Unit> {
        assertTrue(client.sendChatAction("-1001", "typing"))
        assertTrue(client.deleteMessage("-1001", 10))
        assertFalse(10 in chat.messages)
        // With no id the server drops the highest pinned id, so [10] left means 10 and one higher
        // id were pinned; deleting message 10 above did not unpin it.
        assertTrue(client.unpinChatMessage("-1001"))
        assertEquals(listOf(10), chat.pinned)
        assertTrue(client.unpinAllChatMessages("-1001"))
        assertTrue(chat.pinned.isEmpty())
        val poll = client.stopPoll("-1001", 12)
        assertTrue(poll.isClosed)
        assertEquals(listOf("Tea" to 2, "Coffee" to 1), poll.options.map { it.text to it.voterCount })
    }

    @Test
    fun `uploads a sticker file and keeps a sticker set`() = runBlocking<Unit> {
        val file = client.uploadStickerFile(1, local("s.png", byteArrayOf(9, 9, 9)))
        assertEquals(3L, file.fileSize)
        // The uploaded id is reused as a remote file; emojis is named because it follows optional
        // parameters.
        assertTrue(client.createNewStickerSet(1, "pack", "Pack", RemoteInputFile(file.fileId), emojis = "🙂"))
        assertTrue(client.addStickerToSet(1, "pack", local("t.png", byteArrayOf(8)), emojis = "🙃"))
        val stickers = standIn.stickerSets.getValue("pack").stickers
        assertArrayEquals(byteArrayOf(8), standIn.uploads[stickers[1]])
        assertTrue(client.setStickerSetThumb("pack", 1, RemoteInputFile(file.fileId)))
        assertEquals(file.fileId, standIn.stickerSets.getValue("pack").thumb)
        assertTrue(client.deleteStickerFromSet(file.fileId))
        assertEquals(1, stickers.size)
    }

    @Test
    fun `reports passport data errors`() = runBlocking<Unit> {
        val error = PassportElementError("data", "passport", "Wrong name", fieldName = "name", dataHash = "abc")
        assertTrue(client.setPassportDataErrors(1, listOf(error)))
        // Null fields are left out and the rest keep declaration order, which this string
        // comparison relies on.
        assertEquals("""[{"source":"data","type":"passport","message":"Wrong name","field_name":"name","data_hash":"abc"}]""",
            standIn.passportErrors[1L].toString())
    }

    @Test
    fun `a failed call throws the API's description`() = runBlocking<Unit> {
        assertEquals("Bad Request: chat title is empty",
            assertThrows<TelegramResponseException> { client.setChatTitle("-1001", "") }.message)
        assertEquals("Bad Request: chat not found",
            assertThrows<TelegramResponseException> { client.getChatMemberCount("-1") }.message)
        // A wrong token gets a 401 answer whose JSON description still reaches the exception,
        // since the client decodes the body whatever the status.
        assertEquals("Unauthorized",
            assertThrows<TelegramResponseException> { TelegramClient("bad", "http://127.0.0.1:${server.address.port}").getMyCommands() }.message)
    }

    @Test
    fun `a rate-limited call is retried after Retry-After`() = runBlocking<Unit> {
        val media = listOf(InputMedia("photo", RemoteInputFile("a")), InputMedia("photo", RemoteInputFile("b")))
        client.sendMediaGroup("-1001", media)
        val started = System.currentTimeMillis()
        assertEquals(2, client.sendMediaGroup("-1001", media).size)
        assertTrue(System.currentTimeMillis() - started >= 1000)
    }

    @Test
    fun `a local file arrives byte for byte and a remote one as its id`() = runBlocking<Unit> {
        // A seeded Random gives the same 100,000 bytes every run, enough to span many of the
        // 4096-byte buffers the server reads parts with.
        val bytes = Random(1).nextBytes(100_000)
        standIn.stickerSets["pack"] = StubStickerSet("Pack", mutableListOf())
        assertTrue(client.addStickerToSet(1, "pack", tgsSticker = local("big.tgs", bytes), emojis = "🙂"))
        assertTrue(client.addStickerToSet(1, "pack", RemoteInputFile("remote-id"), emojis = "🙂"))
        val stickers = standIn.stickerSets.getValue("pack").stickers
        assertArrayEquals(bytes, standIn.uploads[stickers[0]])
        // A remote id is kept as given, and only the local file was stored in uploads.
        assertEquals("remote-id", stickers[1])
        assertEquals(1, standIn.uploads.size)
    }
}
