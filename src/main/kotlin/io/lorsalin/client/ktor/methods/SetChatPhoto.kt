/*
 * Request that sets a chat photo from a local file. Besides its serializable form, it implements
 * BinaryDataContainer to build multipart parts, sending chat_id as a plain value.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.LocalInputFile
import io.lorsalin.types.LocalInputFileSerializer
import io.ktor.client.request.forms.formData
import io.ktor.http.content.PartData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetChatPhoto(
    @SerialName("chat_id") val chatId: String,
    @Serializable(with = LocalInputFileSerializer::class) val photo: LocalInputFile,
) : BinaryDataContainer {

    override fun asFormData(): List<PartData> = formData {
        append("chat_id", chatId)
        // The photo part uses the same "photo" key as the serialized field and goes through the
        // file overload of append.
        append("photo", file = photo)
    }

}
