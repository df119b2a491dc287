package com.beltatro.adas.mainscreen;

import com.beltatro.adas.R;
import com.beltatro.adas.TestSupport;
import com.beltatro.adas.main.activity.MainUi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.norvatra.utils.GeoHash;
import com.norvatra.utils.SpUtil;

import org.junit.Test;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VoiceReportTest extends MainScreenRig {

    @Test
    public void aSpokenReportIsUploadedWithItsText() throws Exception {
        final MainUi ui = openMain();
        drive(22.5380, 114.0612, 0, "金田路");
        TestSupport.until("the report keywords", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpUtil.getList(ui, "keyword") != null;
            }
        }, 5000);

        ui.findViewById(R.id.rl_say).performClick();
        // said in two chunks, the last flagged last: one report with the whole text
        RecognizerDialog.speak("金田路 北向", "堵车");
        final String blocks = URLEncoder.encode("[{\"blockId\":\"" + GeoHash.fromCoordinates(22.5380, 114.0612, 6)
                + "\",\"version\":0}]", "UTF-8");
        TestSupport.until("the uploaded report", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return report(blocks) != null;
            }
        }, 5000);
        JsonObject report = report(blocks);
        assertEquals("堵车", report.get("keyword").getAsString());
        assertEquals("0755", report.get("location").getAsString());
        assertEquals(22.5380, report.get("latitude").getAsDouble(), 0.0001);
        assertEquals(114.0612, report.get("longitude").getAsDouble(), 0.0001);
        assertTrue(report.get("voice").getAsString().endsWith(".wav"));
    }

    private static JsonObject report(String blocks) throws Exception {
        for (JsonElement block : SignedInUser.get("gossip/getData?blocks=" + blocks).getAsJsonObject().entrySet()
                .iterator().next().getValue().getAsJsonObject().getAsJsonArray("gossips")) {
            JsonObject g = block.getAsJsonObject();
            if ("金田路北向堵车".equals(g.get("phoneticContent").getAsString())) {
                return g;
            }
        }
        return null;
    }
}
