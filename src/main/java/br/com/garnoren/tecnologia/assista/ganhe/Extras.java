/*
 * Shows a list of videos fetched from the server together with the stored point total. loadVideos
 * runs on create and again on every resume: it sends the stored "uid" and "versão" and parses the
 * reply into videos. If no "valor" is present, it falls back to a single placeholder entry. Each
 * load installs a fresh VideoAdapter. Rows whose valor is "0" get a "Cadastrar" button that opens
 * the link through ACTION_VIEW. Other rows get "Assistir", which starts VideoActivity with the
 * link and valor; tapping a row does the same.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Extras extends AppCompatActivity {

    /**
     * One Intent is shared by openVideo, openLink and onVideoClick, so fields set by one call stay
     * on it for the next.
     */
    private final Intent intent = new Intent();

    /**
     * Row count comes from items, but row content and click targets read the outer videos field.
     * Both point to the same list when the adapter is built in the callback.
     */
    public class VideoAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> items;

        public VideoAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is; card_video is inflated only when none is
            // given.
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = convertView;

            if (convertView == null) {
                view = inflater.inflate(R.layout.card_video, null);
            }

            LinearLayout externo = view.findViewById(R.id.externo);
            LinearLayout interno = view.findViewById(R.id.interno);
            LinearLayout linear1 = view.findViewById(R.id.linear1);
            Button acessar = view.findViewById(R.id.acessar);
            ImageView capa = view.findViewById(R.id.capa);
            TextView valor = view.findViewById(R.id.valor);
            TextView nome = view.findViewById(R.id.titulo);

            // Estilos
            AppHelper.setRoundedBackground(externo, 30, 0xFF52A6FA);
            AppHelper.setRoundedBackground(acessar, 15, 0xFF52A6FA);
            AppHelper.setRoundedBackground(interno, 25, 0xFFFFFFFF);
            AppHelper.setRoundedBackground(linear1, 25, 0xFFFFFFFF);

            // String.valueOf turns a missing key into the text "null" instead of throwing.
            valor.setText(String.valueOf(videos.get(position).get("valor")));
            nome.setText(String.valueOf(videos.get(position).get("nome")));
            // Picasso loads the cover image asynchronously into the ImageView.
            Picasso.get().load(String.valueOf(videos.get(position).get("capa"))).into(capa);

            // A valor of exactly "0" marks a non-video entry, such as the placeholder. Each branch
            // resets visibility, label, width and listener, because a recycled row may still hold
            // the other branch's state.
            if (valor.getText().equals("0")) {
                valor.setVisibility(View.GONE);
                capa.setVisibility(View.GONE);
                acessar.setText("Cadastrar");
                acessar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                acessar.setOnClickListener(v -> openLink(position, v));

            } else {
                valor.setVisibility(View.VISIBLE);
                capa.setVisibility(View.VISIBLE);
                acessar.setText("Assistir");
                acessar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                acessar.setOnClickListener(v -> openVideo(position, v));
            }

            return view;
        }

        /**
         * Sends the link as "url" and the valor as strings. FLAG_ACTIVITY_CLEAR_TOP reuses an
         * existing VideoActivity on the stack.
         */
        private void openVideo(int position, View view) {
            intent.setClass(getApplicationContext(), VideoActivity.class);
            intent.putExtra("url", String.valueOf(videos.get(position).get("link")));
            intent.putExtra("valor", String.valueOf(videos.get(position).get("valor")));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        private void openLink(int position, View view) {
            // Clearing the component left by openVideo lets ACTION_VIEW resolve by the URI alone,
            // so another app can handle the link.
            intent.setComponent(null);
            intent.setData(Uri.parse(String.valueOf(videos.get(position).get("link"))));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private ListView list;
    private TextView pontos;
    private SharedPreferences prefs;
    private ApiRequest client;
    private Typeface font;
    private String json = "";
    private ApiRequest.ResponseListener callback;

    /**
     * Replaced wholesale by each successful load and read by the adapter and onVideoClick.
     */
    private ArrayList<HashMap<String, Object>> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extras);

        initList();
        loadVideos();
    }

    private void initList() {
        list = findViewById(R.id.listview1);
        pontos = findViewById(R.id.pontos);
        client = new ApiRequest(this);
        prefs = getSharedPreferences("dados", MODE_PRIVATE);
        font = ResourcesCompat.getFont(this, R.font.kids_normal);

        list.setOnItemClickListener(this::onVideoClick);

        callback =
                new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(String tag, String response, HashMap<String, Object> cookies) {
                        if (response.contains("\"valor\"")) {
                            json = response;
                            // Inserts commas between back-to-back objects, so [{"a":1}{"b":2}]
                            // becomes [{"a":1},{"b":2}] and parses as a two-element array.
                            json = json.replace("}{", "},{");
                        } else {
                            // The fallback entry has valor "0", so the adapter renders it as a
                            // single "Cadastrar" row.
                            json = "[{\"link\" : \"https://service.example/youtube\", \"data\" : \"null\", \"nome\" : \"Sem vídeos novos, poste seus vídeos aqui gratuitamente. A lista será recarregada novamente amanhã.\", \"valor\" : \"0\", \"capa\" : \"https://service.example/imagens/social_tube.png\"}]";
                        }
                        videos = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(json,
                                new TypeToken<ArrayList<HashMap<String, Object>>>() {
                                }.getType());
                        // A new adapter is installed on every load instead of updating the old
                        // one.
                        list.setAdapter(new VideoAdapter(videos));
                        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                        list.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String tag, String message) {
                    }
                };
    }

    private void loadVideos() {
        // Shows the stored points, or empty text if none exist.
        pontos.setText(prefs.getString("pontos", ""));
        pontos.setTypeface(font);

        // A missing "uid" or "versão" is sent as an empty value.
        client.get(
                "https://service.example/st/requisitar?a=AG&u=" + prefs.getString("uid", "") + "&av=" + prefs.getString("versão", ""),
                callback
        );
    }

    /**
     * Same navigation as openVideo, triggered by tapping the row itself.
     */
    private void onVideoClick(AdapterView parent, View view, int position, long id) {
        intent.setClass(getApplicationContext(), VideoActivity.class);
        intent.putExtra("url", String.valueOf(videos.get(position).get("link")));
        intent.putExtra("valor", String.valueOf(videos.get(position).get("valor")));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so a fresh launch sends the list request twice.
        loadVideos();
    }
}
