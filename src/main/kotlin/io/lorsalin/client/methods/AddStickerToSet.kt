package io.lorsalin.client.methods

import io.lorsalin.client.ktor.methods.BinaryDataContainer
import io.lorsalin.client.ktor.methods.append
import io.lorsalin.types.InputFile
import io.lorsalin.types.LocalInputFile
import io.lorsalin.types.MaskPosition
import io.lorsalin.types.json
import io.ktor.client.request.forms.formData
import io.ktor.http.content.PartData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Use this method to add a new sticker to a set created by the bot.
 * Use one of the fields png_sticker or tgs_sticker.
 *
 * @property userId Required. User identifier of sticker set owner
 * @property name Required. Sticker set name
 * @property pngSticker Optional. PNG image with the sticker
 * @property tgsSticker Optional. TGS animation with the sticker, uploaded using multipart/form-data
 * @property emojis Required. One or more emoji corresponding to the sticker
 * @property maskPosition Optional. A JSON-serialized object for position where the mask should be placed on faces
 */
@Serializable
public data class AddStickerToSet(
    @SerialName("user_id")
    public val userId: Long,
    public val name: String,
    @SerialName("png_sticker")
    public val pngSticker: InputFile? = null,
    @SerialName("tgs_sticker")
    public val tgsSticker: LocalInputFile? = null,
    public val emojis: String,
    @SerialName("mask_position")
    public val maskPosition: MaskPosition? = null,
) : BinaryDataContainer {
    /**
     * Builds the request as multipart form parts rather than a JSON body, because tgsSticker is a
     * LocalInputFile holding file content.
     */
    override fun asFormData(): List<PartData> = formData {
        append("user_id", userId)
        append("name", name)
        // Both sticker fields go through append; only one of them is meant to be set.
        append("png_sticker", pngSticker)
        append("tgs_sticker", tgsSticker)
        append("emojis", emojis)
        // Mask position is a nested object, so it is sent as one JSON-encoded text field; when
        // null the field is left out entirely.
        maskPosition?.let { append("mask_position", json.encodeToString(it))  }
    }
}
