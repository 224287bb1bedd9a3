// Example: sets two bot commands, reads them back and reads a chat's member count.
// Arguments: the API's base URL, the bot token and a chat id.
import io.lorsalin.client.ktor.TelegramClient
import io.lorsalin.types.BotCommand
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) = runBlocking {
    val (baseUrl, token, chatId) = args
    val client = TelegramClient(token, baseUrl)
    println("setMyCommands: " + client.setMyCommands(listOf(BotCommand("start", "Start the bot"), BotCommand("help", "Show help"))))
    println("getMyCommands: " + client.getMyCommands())
    println("getChatMemberCount: " + client.getChatMemberCount(chatId))
}
