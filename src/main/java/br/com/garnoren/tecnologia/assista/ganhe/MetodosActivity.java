/*
 * Shows the user's stored point balance and the offer passed in by the caller, and lets them pick
 * one of six withdrawal methods. onCreate inflates the layout, binds views and click handlers,
 * then styles and fills the views. The incoming Intent must carry "pontos" and "valor" extras:
 * they are shown here and forwarded unchanged to SacarActivity, together with a "fina" label
 * naming the chosen method.
 */
package br.com.garnoren.tecnologia.assista.ganhe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MetodosActivity extends AppCompatActivity {

   private Button payPalButton;
   private Button picPayButton;
   private Button pixEmailButton;
   private Button pixCelularButton;
   private Button pixCpfButton;
   private Button mercadoButton;
   private LinearLayout palLayout;
   private LinearLayout picLayout;
   private LinearLayout mercadoLayout;
   private LinearLayout pixCpfLayout;
   private LinearLayout pixCelularLayout;
   private LinearLayout pixEmailLayout;
   private TextView pontosText;
   private TextView convertidoText;
   /**
    * One Intent instance is shared by every handler, so each handler sets the target class, all
    * three extras and the flags again before starting it.
    */
   private Intent sacarIntent = new Intent();
   private SharedPreferences prefs;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.metodos);
      bindViews(savedInstanceState);
      populateViews();
   }

   private void bindViews(Bundle savedInstanceState) {
      this.palLayout = (LinearLayout) findViewById(R.id.linear_pal);
      this.picLayout = (LinearLayout) findViewById(R.id.linear_pic);
      this.mercadoLayout = (LinearLayout) findViewById(R.id.linear_merc);
      this.pixCelularLayout = (LinearLayout) findViewById(R.id.linear_pixce);
      this.pixCpfLayout = (LinearLayout) findViewById(R.id.linear_pixcp);
      this.pixEmailLayout = (LinearLayout) findViewById(R.id.linear_pixe);
      this.picPayButton = (Button) findViewById(R.id.picpay);
      this.payPalButton = (Button) findViewById(R.id.paypal);
      this.pixEmailButton = (Button) findViewById(R.id.pix_email);
      this.pixCelularButton = (Button) findViewById(R.id.pix_celular);
      this.pixCpfButton = (Button) findViewById(R.id.pix_cpf);
      this.mercadoButton = (Button) findViewById(R.id.mercado);
      this.pontosText = (TextView) findViewById(R.id.pontos);
      this.convertidoText = (TextView) findViewById(R.id.convertido);
      // Same preference file "dados" that NotificadosActivity reads and updates, so the balance
      // shown here reflects rewards credited there.
      this.prefs = getSharedPreferences("dados", MODE_PRIVATE);
      // Each button maps to one handler; the handlers differ only in the "fina" label they send.
      picPayButton.setOnClickListener(view -> openPicPayWithdraw(view));
      payPalButton.setOnClickListener(view -> openPayPalWithdraw(view));
      pixEmailButton.setOnClickListener(view -> openPixEmailWithdraw(view));
      pixCelularButton.setOnClickListener(view -> openPixCelularWithdraw(view));
      pixCpfButton.setOnClickListener(view -> openPixCpfWithdraw(view));
      mercadoButton.setOnClickListener(view -> openMercadoPagoWithdraw(view));
   }

   private void populateViews(){
     // The empty-string default shows a blank balance when no "pontos" value has been saved yet.
     this.pontosText.setText(this.prefs.getString("pontos", ""));
     // Builds "points = value" from the caller's extras, e.g. pontos "10000" and valor "X" give
     // "10000 = X".
     this.convertidoText.setText(getIntent().getStringExtra("pontos").concat(" = ").concat(getIntent().getStringExtra("valor")));
     // Containers get white backgrounds with a 60px corner radius; buttons below get a 50px radius
     // in a blue fill.
     setRoundedBackground(mercadoLayout, 60, 0xffffffff);
     setRoundedBackground(picLayout, 60, 0xffffffff);
     setRoundedBackground(palLayout, 60, 0xffffffff);
     setRoundedBackground(pixEmailLayout, 60, 0xffffffff);
     setRoundedBackground(pixCpfLayout, 60, 0xffffffff);
     setRoundedBackground(pixCelularLayout, 60, 0xffffffff);
     setRoundedBackground(this.payPalButton, 50, 0xff5252fa);
     setRoundedBackground(this.picPayButton, 50, 0xff5252fa);
     setRoundedBackground(this.mercadoButton, 50, 0xff5252fa);
     setRoundedBackground(this.pixCelularButton, 50, 0xff5252fa);
     setRoundedBackground(this.pixCpfButton, 50, 0xff5252fa);
     setRoundedBackground(this.pixEmailButton, 50, 0xff5252fa);
     // For the 10000-point offer the palLayout container, which holds the payPalButton, is removed
     // from layout with GONE rather than just hidden, so the remaining methods close up the space.
     if (getIntent().getStringExtra("pontos").equals("10000")) {
       this.palLayout.setVisibility(View.GONE);
     }
   }

   /**
    * Forwards the caller's points and value untouched and adds the method label, so SacarActivity
    * receives the same offer the user saw here.
    */
   private void openPicPayWithdraw(View view) {
        this.sacarIntent.setClass(getApplicationContext(), SacarActivity.class);
        this.sacarIntent.putExtra("pontos", getIntent().getStringExtra("pontos"));
        this.sacarIntent.putExtra("valor", getIntent().getStringExtra("valor"));
        this.sacarIntent.putExtra("fina", "PicPay");
        // CLEAR_TOP brings an existing SacarActivity forward, closing anything above it instead of
        // stacking a second copy.
        this.sacarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this.sacarIntent);
    }

    private void openPayPalWithdraw(View view) {
        this.sacarIntent.setClass(getApplicationContext(), SacarActivity.class);
        this.sacarIntent.putExtra("pontos", getIntent().getStringExtra("pontos"));
        this.sacarIntent.putExtra("valor", getIntent().getStringExtra("valor"));
        this.sacarIntent.putExtra("fina", "PayPal");
        this.sacarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this.sacarIntent);
    }

    private void openPixEmailWithdraw(View view) {
        this.sacarIntent.setClass(getApplicationContext(), SacarActivity.class);
        this.sacarIntent.putExtra("pontos", getIntent().getStringExtra("pontos"));
        this.sacarIntent.putExtra("valor", getIntent().getStringExtra("valor"));
        this.sacarIntent.putExtra("fina", "Pix(Email)");
        this.sacarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this.sacarIntent);
    }

    private void openPixCelularWithdraw(View view) {
        this.sacarIntent.setClass(getApplicationContext(), SacarActivity.class);
        this.sacarIntent.putExtra("pontos", getIntent().getStringExtra("pontos"));
        this.sacarIntent.putExtra("valor", getIntent().getStringExtra("valor"));
        this.sacarIntent.putExtra("fina", "Pix(celular)");
        this.sacarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this.sacarIntent);
    }

    private void openPixCpfWithdraw(View view) {
        this.sacarIntent.setClass(getApplicationContext(), SacarActivity.class);
        this.sacarIntent.putExtra("pontos", getIntent().getStringExtra("pontos"));
        this.sacarIntent.putExtra("valor", getIntent().getStringExtra("valor"));
        this.sacarIntent.putExtra("fina", "Pix(cpf)");
        this.sacarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this.sacarIntent);
    }

    private void openMercadoPagoWithdraw(View view) {
        this.sacarIntent.setClass(getApplicationContext(), SacarActivity.class);
        this.sacarIntent.putExtra("pontos", getIntent().getStringExtra("pontos"));
        this.sacarIntent.putExtra("valor", getIntent().getStringExtra("valor"));
        this.sacarIntent.putExtra("fina", "Mercado Pago");
        this.sacarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(this.sacarIntent);
    }

   /**
    * An anonymous GradientDrawable subclass lets the radius and colour be set and the drawable
    * returned in one expression; the Integer arguments are unboxed, so a null radius or colour
    * throws.
    */
   public void setRoundedBackground(View view, Integer radius, Integer color) {
      view.setBackground(new GradientDrawable() {
         public GradientDrawable withRadiusAndColor(int radius, int color) {
            setCornerRadius(radius);
            setColor(color);
            return this;
         }
      }.withRadiusAndColor(radius, color));
   }

   /**
    * Only delegates to the superclass; no result is handled here.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

}
