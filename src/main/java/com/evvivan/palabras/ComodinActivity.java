/*
 * Shows every key of LanguageData.letterCounts, sorted, as a tappable grid of up to five letters
 * per row. Tapping a letter returns it to the caller with RESULT_OK under the extra "letra". Back
 * presses are ignored, so the screen can only be left by choosing a letter.
 */
package com.evvivan.palabras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivan.palabras.dictionary.LanguageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComodinActivity
  extends Activity
{
  /**
   * The empty body swallows the back key, so the caller always gets a letter.
   */
  @Override
  public void onBackPressed() {}
  
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.comodin);
    // The width in dp is divided by 320 to get a scale factor. For example, 720 px at density 2.0
    // is 360 dp, which gives a scale of 1.125 and side margins of (int)3.375 = 3 px.
    double scale = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
    scale /= 320.0D;
    LinearLayout matriz = (LinearLayout)findViewById(R.id.matriz);
    List letras = new ArrayList(LanguageData.letterCounts.keySet());
    Collections.sort(letras);
    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    int total = letras.size();
    // Rows are total/5 + 1. For example, 27 letters give 6 rows: five full rows and one row of
    // two.
    int filas = total / 5 + 1;
    int fila = 0;
    int index = 0;
    // Lays the letters out in rows of five
    while (fila < filas)
    {
      LinearLayout row = new LinearLayout(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins((int)(3.0D * scale), 0, (int)(3.0D * scale), 0);
      row.setLayoutParams(params);
      int columna = 0;
      while (columna < 5)
      {
        // This check stops the loop once every letter is placed. The check after the increment
        // ends the row before columna advances.
        if (index == total) {
          break;
        }
        View letraView = inflater.inflate(R.layout.letra, null, false);
        TextView letra = (TextView)letraView.findViewById(R.id.letra);
        letra.setText((CharSequence)letras.get(index));
        letra.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            Intent intent = new Intent();
            intent.putExtra("letra", ((TextView)view).getText().toString());
            // The chosen letter goes back under "letra".
            setResult(RESULT_OK, intent);
            finish();
          }
        });
        index += 1;
        row.addView(letraView);
        if (index == total) {
          break;
        }
        columna += 1;
      }
      matriz.addView(row);
      fila += 1;
    }
  }
}
