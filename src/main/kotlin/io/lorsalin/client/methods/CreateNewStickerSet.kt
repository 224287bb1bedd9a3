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
 * Creates a new sticker set owned by a user.
 *
 * @property userId User identifier of created sticker set owner
 * @property name Short name of sticker set
 * @property title Sticker set title
 * @property pngSticker Optional. **Png image** with the sticker
 * @property tgsSticker Optional. **Tgs sticker with the animation**, uploaded as a local file
 * @property emojis One or more emoji corresponding to the sticker
 * @property containsMasks Optional. Pass True, if a set of mask stickers should be created
 * @property maskPosition Optional. A JSON-serialized object for position where the mask should be
 * placed on faces
 */
@Serializable
public data class CreateNewStickerSet(
	@SerialName("user_id") public val userId: Long,
	public val name: String,
	public val title: String,
	@SerialName("png_sticker") public val pngSticker: InputFile? = null,
	@SerialName("tgs_sticker") public val tgsSticker: LocalInputFile? = null,
	public val emojis: String,
	@SerialName("contains_masks") public val containsMasks: Boolean? = null,
	@SerialName("mask_position") public val maskPosition: MaskPosition? = null
) : BinaryDataContainer {

	override fun asFormData(): List<PartData> = formData {
		append("user_id", userId)
		append("name", name)
		append("title", title)
		append("png_sticker", pngSticker)
		append("tgs_sticker", tgsSticker)
		append("emojis", emojis)
		// Added only when set, so an unset flag is left out rather than sent empty. Encoding with
		// json writes it as true or false.
		containsMasks?.let { append("contains_masks", json.encodeToString(it)) }
		// Sent only when set, as a JSON object string inside one text field.
		maskPosition?.let { append("mask_position", json.encodeToString(it)) }
	}

}
