/*
 * Runs the sstaudio recorder, player and per-model settings under Robolectric. System properties
 * point the recorder at an input file and the player at an output file. Each case first sets
 * Build.MODEL through ShadowBuild. AudioProperties and DeviceAudioConfig keep process-wide static
 * state, so every case begins and ends by clearing it with reflection. Sample data is written as
 * native-order 32-bit floats, matching what the recorder and player read and write.
 */
package jp.co.evvofen.sstaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The sstaudio calls, over the stand-in native audio library. */
@RunWith(RobolectricTestRunner.class)
public class SstAudioTest {

    /**
     * Robolectric makes a fresh application for each test method, so its cache folder holds each
     * case's files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The audio properties are set up once a process: start each case over. */
    @Before
    @After
    public void uninitialize() {
        // Without clearing this flag, initialize would keep the first model's values for the rest
        // of the process.
        ReflectionHelpers.setStaticField(AudioProperties.class, "initialized", false);
        // Clearing the cached instance makes the next lookup read the model that is set now.
        ReflectionHelpers.setStaticField(DeviceAudioConfig.class, "instance", null);
    }

    private static byte[] floats(float... samples) {
        // Four bytes per sample in the platform's byte order. Reading those bytes back with the
        // same order gives the same floats.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 4).order(ByteOrder.nativeOrder());
        bytes.asFloatBuffer().put(samples);
        return bytes.array();
    }

    @Test
    public void initializeSetsTheModelsAudioProperties() {
        ShadowBuild.setModel("T-01C");
        // T-01C gets 48000 Hz, 256-sample buffers, preset 1 and float recording. The same values
        // show up through both AudioProperties and CurrentAudioProperties.
        AudioProperties.initialize(context);
        assertEquals(48000, AudioProperties.getSampleRate());
        assertEquals(256, AudioProperties.getBufferSize());
        assertEquals(1, AudioProperties.getAudioPreset());
        assertEquals(48000, CurrentAudioProperties.getRecorderSamplingRate());
        assertEquals(48000, CurrentAudioProperties.getPlayerSamplingRate());
        assertEquals(256, CurrentAudioProperties.getRecorderBufferSize());
        assertEquals(256, CurrentAudioProperties.getPlayerBufferSize());
        assertEquals(1, CurrentAudioProperties.getRecordingPreset());
        assertEquals(CurrentAudioProperties.FormatType.Float, CurrentAudioProperties.getRecorderFormatType());

        // A second initialize would do nothing unless the flag is cleared first.
        uninitialize();
        ShadowBuild.setModel("SO-03J");
        AudioProperties.initialize(context);
        // SO-03J changes both the rate and the preset. Its player writes shorts, and so does a
        // recorder made afterwards.
        assertEquals(44100, AudioProperties.getSampleRate());
        assertEquals(3, AudioProperties.getAudioPreset());
        assertEquals(CurrentAudioProperties.FormatType.Short, CurrentAudioProperties.getPlayerFormatType());
        assertEquals(RawRecorder.Type.ShortType, new RawRecorder(0).getType());
    }

    @Test
    public void recorderHearsItsInputBufferByBuffer() throws Exception {
        float[] samples = new float[300];
        for (int i = 0; i < samples.length; i++) {
            // Values step from 0 up to just under 1, so each sample can be told apart from the
            // others.
            samples[i] = i / 300f;
        }
        File input = new File(context.getCacheDir(), "heard.raw");
        Files.write(input.toPath(), floats(samples));
        System.setProperty("sstaudio.recorder.input", input.getPath());

        RawRecorder recorder = new RawRecorder(context, 3);
        assertEquals(RawRecorder.Type.FloatType, recorder.getType());
        assertEquals(0, recorder.startRecord());
        // The first read returns one 256-sample buffer, as float bytes.
        assertArrayEquals(floats(Arrays.copyOf(samples, 256)), recorder.getFloatBytes());
        ByteBuffer pcm = ByteBuffer.wrap(recorder.getInt16Bytes()).order(ByteOrder.nativeOrder());
        // The next read returns the 44 samples that are left (300 - 256) as 16-bit values: 88
        // bytes.
        assertEquals(44 * 2, pcm.capacity());
        // Samples are scaled by 32767 and truncated. Sample 256 is about 0.8533, which gives
        // 27961.
        assertEquals((short) (samples[256] * 32767), pcm.getShort(0));
        // With the input used up, a further read returns an empty array, not null.
        assertEquals(0, recorder.getFloatBytes().length);
        recorder.stopRecord();
        recorder.release();

        // An input file that does not exist makes startRecord return a nonzero code.
        System.setProperty("sstaudio.recorder.input", new File(context.getCacheDir(), "none").getPath());
        assertNotEquals(0, new RawRecorder(context, 3).startRecord());
    }

    @Test
    public void playerPlaysIntoItsOutputThenCompletes() throws Exception {
        File output = new File(context.getCacheDir(), "played.raw");
        System.setProperty("sstaudio.player.output", output.getPath());
        RawPlayer player = new RawPlayer();
        assertEquals(0, player.initializationResult());
        AtomicBoolean completed = new AtomicBoolean();
        // The completion callback has already run when play returns, so it can be checked right
        // after.
        assertEquals(0, player.play(new float[] {0.5f, -0.25f}, () -> completed.set(true)));
        assertTrue(completed.get());
        // The output file holds exactly the samples played, as native-order floats.
        assertArrayEquals(floats(0.5f, -0.25f), Files.readAllBytes(output.toPath()));
        player.release();
    }

    @Test
    public void modelGroupsGetTheirRecordingSettings() {
        // Each row lists a model, then its expected sample rate, audio source and voice flag.
        Object[][] groups = {
            {"SC-02B", -1, 6, -1}, {"SC-01C", -1, 1, -1}, {"SH-03C", 48000, -1, -1},
            {"T-01C", 48000, 0, -1}, {"SO-01C", -1, 0, -1}, {"SH-01D", -1, 5, -1},
            {"F-10D", 48000, 6, -1}, {"F-06E", 44100, 6, -1}, {"MO-01K", -1, -1, 1},
            {"SH-02H", -1, 6, -1}, {"SBM007SHT", -1, 6, -1},
            {"robolectric", -1, -1, -1},
        };
        for (Object[] group : groups) {
            DeviceAudioConfig config = DeviceAudioConfig.forModel((String) group[0]);
            // The model name is the assertion message, so a failure names the row that broke.
            assertArrayEquals((String) group[0], new int[] {(int) group[1], (int) group[2], (int) group[3]},
                    new int[] {config.sampleRate, config.audioSource, config.voiceFlag});
        }
    }
}
