/*
 * Calls ApiClient.fetchApiData against a local panel served by TestSupport and records what
 * reaches the callback. The answer arrives asynchronously, so each fetch polls until either data
 * or an error has been set.
 */
package com.selreno.mlauncher.response.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selreno.mlauncher.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The encrypted list is fetched, decrypted and handed on; each failure ends in onError. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Keeps whichever callback fires. Each fetch expects exactly one of the two fields to be set.
     */
    private static final class Answer implements ApiCallback {
        List<ApiResponse.DataItem> data;
        String error;

        @Override
        public void onDataReceived(List<ApiResponse.DataItem> data) {
            this.data = data;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }

    private static Answer fetch(String url) throws InterruptedException {
        Answer answer = new Answer();
        new ApiClient().fetchApiData(url, answer);
        // Returns as soon as either field is set.
        TestSupport.waitFor("an answer from " + url, () -> answer.data != null || answer.error != null);
        return answer;
    }

    @Test
    public void theDecryptedListReachesTheCallback() throws Exception {
        String base = TestSupport.usePanel();
        Answer answer = fetch(base + "api/list.php");
        assertNull(answer.error);
        assertEquals(2, answer.data.size());
        // The first decrypted item's getBteam points at a file under the same panel base.
        assertEquals(base + "files/list1.apk", answer.data.get(0).getBteam());
    }

    @Test
    public void anEmptyUrlAPlainAnswerAndAMissingPageAreErrors() throws Exception {
        String base = TestSupport.usePanel();
        // The three failures differ. An empty URL fails before any request. A page answering with
        // plain, unencrypted text gives the panel error. A page that does not exist gives a
        // message beginning "Erro: ".
        assertEquals("URL inválida ou vazia.", fetch("").error);
        assertEquals("Erro no Painel.", fetch(base + "api/store-data.php").error);
        assertEquals(true, fetch(base + "api/none.php").error.startsWith("Erro: "));
    }

    @Test
    public void aListThatDoesNotDecryptToJsonIsAnError() throws Exception {
        // Another IV garbles the first block only, so the padding still checks out.
        String base = TestSupport.usePanelWith("config.json", "\"aes_iv\": \"bGF1bmNoZXJkZXZkaWVnbw==\"",
                "\"aes_iv\": \"AAAAAAAAAAAAAAAAAAAAAA==\"");
        // The read-error prefix, rather than the panel error, shows that the bytes reached the
        // JSON parse and failed there.
        assertEquals(true, fetch(base + "api/list.php").error.startsWith("Erro ao ler a resposta: "));
    }
}
