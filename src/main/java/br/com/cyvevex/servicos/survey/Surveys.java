/*
 * Reads survey questions from a JSON array and keeps only the rows whose key matches the first
 * row's key. Each kept row's "ops" array becomes that question's options, in input order.
 */
package br.com.cyvevex.servicos.survey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Surveys {

    public String chave;

    public ArrayList<Survey> surveys = new ArrayList<Survey>();

    public Surveys(JSONArray dados) throws Exception {
        int j = dados.length();

        for (int i = 0; i < j; i++) {
            JSONObject o = dados.getJSONObject(i);

            String tipo = o.getString("tipo");
            String texto = o.getString("texto");
            String estaChave = o.getString("chave");

            // The first row fixes the key. Later rows with a different key are skipped, though
            // their type and text fields must still be present, or reading them throws first.
            if (chave == null) {
                chave = estaChave;
            }
            else if (!chave.equals(estaChave)) {
                continue;
            }

            ArrayList<SurveyOption> surveyOptions = new ArrayList<SurveyOption>();
            JSONArray ops = o.getJSONArray("ops");

            // The survey is created before its options are added. It holds the same list object,
            // so the options added below are visible through it.
            Survey survey = new Survey(tipo, texto, surveyOptions);

            int j2 = ops.length();

            for (int i2 = 0; i2 < j2; i2++) {
                JSONObject op = ops.getJSONObject(i2);

                surveyOptions.add(new SurveyOption(op.getString("op_nome"), op.getString("op_texto")));
            }

            surveys.add(survey);
        }
    }

    public class SurveyOption {

        public String nome;
        public String texto;

        public SurveyOption(String nome, String texto) {
            this.nome = nome;
            this.texto = texto;
        }
    }

    public class Survey {

        public String tipo;
        public String texto;
        public ArrayList<SurveyOption> options;

        public Survey(String tipo, String texto, ArrayList<SurveyOption> options) {
            this.tipo = tipo;
            this.texto = texto;
            this.options = options;
        }

        /**
         * Leaves tipo and texto null.
         */
        public Survey(ArrayList<SurveyOption> options) {
            this.options = options;
        }
    }
}
