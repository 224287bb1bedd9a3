/*
 * Adapts an okio Source to a Ktor Input: each fill copies up to the requested length of bytes from
 * the Source into Ktor's memory, and closing the Input closes the Source.
 */
package io.lorsalin.client.ktor.utils

import io.ktor.utils.io.bits.Memory
import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.pool.ObjectPool
import java.nio.ByteBuffer
import java.nio.ByteOrder
import okio.Buffer
import okio.Source

fun Source.asInput(pool: ObjectPool<ChunkBuffer> = ChunkBuffer.Pool): Input {
    return SourceAsInput(this, pool)
}

/**
 * Ktor [Input] that pulls its data from an okio [Source].
 */
class SourceAsInput(
    private val source: Source,
    pool: ObjectPool<ChunkBuffer>
) : Input(pool = pool) {
    override fun fill(destination: Memory, offset: Int, length: Int): Int {
        return Buffer().use { buffer ->
            val bytesRead = source.read(buffer, length.toLong()).toInt()
            // At end of data read returns -1 and leaves the buffer empty, so bytes is empty and
            // the copy below moves nothing.
            val bytes = buffer.readByteArray()
            val byteBuffer = ByteBuffer
                .wrap(bytes, 0, bytes.size)
                .slice()
                .order(ByteOrder.BIG_ENDIAN)

            val memory = Memory(byteBuffer)
            // Copies the bytes from the start of the wrapped array into destination, beginning at
            // offset.
            memory.copyTo(destination, 0, bytes.size, offset)
            // End of source (-1) is reported as 0 bytes filled
            bytesRead.coerceAtLeast(0)
        }
    }

    override fun closeSource() {
        source.close()
    }
}
