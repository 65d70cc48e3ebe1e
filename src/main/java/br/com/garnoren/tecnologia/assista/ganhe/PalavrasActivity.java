/*
 * Reuses the VIP screen's WebView setup and overrides only the page path it loads.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

/** Palavra: mostra a página "Conta_P/palavra" do site do app, como a tela do VIP. */
public class PalavrasActivity extends VipActivity {

    @Override
    protected String page() {
        return "Conta_P/palavra";
    }
}
