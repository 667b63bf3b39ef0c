/*
 * Builds weighted A/B choices from a JSON array of rows, each holding a key, a value and a rate.
 * Rows that share a key are grouped into one ABTest. An ABTest picks one of its values at random,
 * with odds proportional to each rate. selecionar looks up a key and returns a drawn value, or the
 * given default when the key is unknown.
 */
package br.com.cyvevex.servicos.ab_test;

import br.com.cyvevex.Matematica;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTests {

    public HashMap<String, ABTest> abTests = new HashMap<String, ABTest>();

    public ABTests(JSONArray dados) throws Exception {
        String chave;
        String valor;
        float taxa;

        HashMap<String, ArrayList<ABTestOption>> carga = new HashMap<String, ArrayList<ABTestOption>>();

        int j = dados.length();

        for (int i = 0; i < j; i++) {
            JSONObject o = dados.getJSONObject(i);

            chave = o.getString("chave");
            valor = o.getString("valor");
            // The rate must be integer text, which is widened to float; any other text throws and
            // stops the whole construction.
            taxa = Integer.parseInt(o.getString("taxa"));

            ArrayList<ABTestOption> ops = carga.get(chave);

            if (ops == null) {
                ops = new ArrayList<ABTestOption>();

                carga.put(chave, ops);
            }

            ops.add(new ABTestOption(valor, taxa));
        }

        // Grouping ends before this loop, so each ABTest is built once with every option for its
        // key.
        for (String key : carga.keySet()) {
            ABTest abTest = new ABTest(carga.get(key));

            abTests.put(key, abTest);
        }
    }

    public String selecionar(String chave, String padrao) {
        ABTest abTest = abTests.get(chave);

        return abTest != null ? abTest.selecionar(padrao) : padrao;
    }

    public class ABTestOption {

        String valor;
        float taxa;

        public ABTestOption(String valor, float taxa) {
            this.valor = valor;
            this.taxa = taxa;
        }

        @Override
        public String toString() {
            return "Option: " + valor + "/" + taxa;
        }
    }

    public class ABTest {

        float total = 0;
        ArrayList<ABTestOption> options;

        public ABTest(ArrayList<ABTestOption> options) {
            this.options = options;

            for (ABTestOption op: options) {
                // This sum is the upper bound of the random draw, so options with rates 30 and 70
                // give a total of 100.
                total += op.taxa;
            }
        }

        String selecionar(String padrao) {
            float sorteio = Matematica.random(0.0F, total);

            // The draw is walked through the options by subtracting each rate. With a total of 100
            // and a draw of 45, the first option of rate 30 leaves 15, and 15 is at most 70, so
            // the second option is picked. If no option is picked, the default is returned.
            for (ABTestOption op: options) {
                if (sorteio <= op.taxa) {
                    padrao = op.valor;
                    break;
                } else {
                    sorteio -= op.taxa;
                }
            }

            return padrao;
        }

        @Override
        public String toString() {
            return "ABTest: " + options;
        }
    }
}
