package com.evvivan.palabras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the "mensa" extra with the buttons its "requestCode" asks for. A button always returns
 * an Intent; the back key returns none, so PartidaActivity ignores it.
 */
public class PopupActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mensaje_user);
    Intent intent = getIntent();
    int code = intent.getIntExtra("requestCode", 1);
    CharSequence mensa = intent.getCharSequenceExtra("mensa");
    // The player's move (code 3) names its words in "mensa" and gives its points in "puntosHUM".
    if (code == 3) mensa = getString(R.string.popup_puntos, mensa.toString().trim(), intent.getStringExtra("puntosHUM"));
    ((TextView) findViewById(R.id.texto)).setText(mensa);
    // Labels of the RESULT_OK button and of the other one (result 0); 0 hides a button.
    int[] labels = {R.string.popup_aceptar, 0};
    switch (code) {
      case 3:
        labels = new int[] {R.string.popup_jugar, R.string.popup_cancelar};
        break;
      case 8:
        labels = new int[] {R.string.popup_guardar, R.string.popup_borrar};
        break;
      case 10:
        labels = new int[] {intent.getBooleanExtra("bolsavacia", false) ? 0 : R.string.popup_cambiar,
            R.string.popup_pasar};
        break;
      case 11:
        labels = new int[] {R.string.popup_usar, R.string.popup_no};
        break;
    }
    button(R.id.nueva1, labels[0], RESULT_OK);
    button(R.id.nueva2, labels[1], RESULT_CANCELED);
  }

  private void button(int id, int label, final int result) {
    Button button = findViewById(id);
    button.setVisibility(label == 0 ? View.GONE : View.VISIBLE);
    if (label != 0) button.setText(label);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setResult(result, new Intent());
        finish();
      }
    });
  }
}
