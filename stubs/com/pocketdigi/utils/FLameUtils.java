/*
 * Stand-in for the outside FLameUtils library (a native LAME wrapper that no registry serves):
 * the project's own replacement, which hands the encoding on to the pure-Java LAME port
 * de.sciss:jump3r, so the file written is a real MP3.
 */
package com.pocketdigi.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes raw 16-bit signed PCM to MP3. The raw file is read as AudioRecording writes it: samples
 * in big-endian order (DataOutputStream.writeShort), channels interleaved.
 */
public class FLameUtils {

    private final int m_nChannels;
    private final int m_nSampleRate;
    private final int m_nBitrate;

    /**
     * @param channels   number of channels in the raw file
     * @param sampleRate samples per second of the raw file
     * @param bitrate    MP3 bit rate in kbit/s
     */
    public FLameUtils(int channels, int sampleRate, int bitrate) {
        m_nChannels = channels;
        m_nSampleRate = sampleRate;
        m_nBitrate = bitrate;
    }

    /**
     * Encodes the raw file into the MP3 file.
     *
     * @return true if the MP3 file was written, false on an I/O or encoder error
     */
    public boolean raw2mp3(String rawFile, String mp3File) {
        AudioFormat source = new AudioFormat(m_nSampleRate, 16, m_nChannels, true, true);
        LameEncoder encoder = new LameEncoder(source, m_nBitrate,
                m_nChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(rawFile));
            out = new BufferedOutputStream(new FileOutputStream(mp3File));
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int size;
            while ((size = readFull(in, pcm)) > 0) {
                // Whole frames only: a trailing odd byte cannot form a sample.
                size -= size % (2 * m_nChannels);
                if (size > 0) {
                    out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, size, mp3));
                }
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            encoder.close();
            close(in);
            close(out);
        }
    }

    private static int readFull(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        return total;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
