package io.lorsalin.types

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okio.Source

/**
 * A file to send: inside JSON a local file stands as attach://<fileName>, the name of the part
 * that carries its bytes, and a remote one as its file id.
 */
@Serializable(with = InputFileSerializer::class)
sealed class InputFile

@Serializable(with = LocalInputFileSerializer::class)
class LocalInputFile(val fileName: String, val sourceProvider: () -> Source) : InputFile()

data class RemoteInputFile(val fileId: String) : InputFile()

object InputFileSerializer : KSerializer<InputFile> {
    override val descriptor = PrimitiveSerialDescriptor("io.lorsalin.types.InputFile", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: InputFile) = when (value) {
        is LocalInputFile -> LocalInputFileSerializer.serialize(encoder, value)
        is RemoteInputFile -> encoder.encodeString(value.fileId)
    }

    /**
     * A JSON string carries no bytes, so reading always yields a RemoteInputFile.
     */
    override fun deserialize(decoder: Decoder): InputFile = RemoteInputFile(decoder.decodeString())
}

object LocalInputFileSerializer : KSerializer<LocalInputFile> {
    override val descriptor = PrimitiveSerialDescriptor("io.lorsalin.types.LocalInputFile", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: LocalInputFile) = encoder.encodeString("attach://${value.fileName}")

    override fun deserialize(decoder: Decoder): LocalInputFile =
        throw SerializationException("A local file can't be read back from JSON")
}
