package com.github.bellefen.hanumanchalisa.fragments;

import a.b.d.a.i;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import b.a.a.c;

import com.github.bellefen.hanumanchalisa.R;

public class ImageFragment extends i {

    private ImageView ganeshJiImageView, hanumanJiImageView, gayatriMantraImageView, mahaMrityunjayaMantraImageView, shivJiImageView,
            krishanJiImageView,  laxmiJiImageView,kuberaJiImageView, saiBabaJiImageView, mahaKaliImageView, shaniDevImageView;

    /**
     * The int is an index matched against 2..11 in a(...), not a resource id passed on to the
     * image views.
     */
    public static ImageFragment newInstance(int drawable) {
        ImageFragment imageFragment = new ImageFragment();

        Bundle args = new Bundle();
        // This key must stay identical to the one read back with getInt in a(...), or every
        // instance falls back to the default image.
        args.putInt("DRAWABLE", drawable);

        imageFragment.m(args);

        return imageFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_main, container, false);
        // All eleven views are looked up and loaded on every inflate, though only one of them is
        // made visible below.
        ganeshJiImageView = (ImageView) rootView.findViewById(R.id.ganeshJiImage);
        c.a(this).a(R.drawable.hanuman_1).a(ganeshJiImageView);

        hanumanJiImageView = (ImageView) rootView.findViewById(R.id.hanumanJiImage);
        c.a(this).a(R.drawable.hanuman).a(hanumanJiImageView);

        gayatriMantraImageView = (ImageView) rootView.findViewById(R.id.gayatriMantraImage);
        c.a(this).a(R.drawable.hanuman_7).a(gayatriMantraImageView);

        mahaMrityunjayaMantraImageView = (ImageView) rootView.findViewById(R.id.mahaMrityunjayaMantraImage);
        c.a(this).a(R.drawable.hanuman_3).a(mahaMrityunjayaMantraImageView);

        shivJiImageView = (ImageView) rootView.findViewById(R.id.shivJiImage);
        c.a(this).a(R.drawable.hanuman).a(shivJiImageView);

        krishanJiImageView = (ImageView) rootView.findViewById(R.id.krishanJiImage);
        c.a(this).a(R.drawable.hanuman).a(krishanJiImageView);

        laxmiJiImageView = (ImageView) rootView.findViewById(R.id.laxmiJiImage);
        c.a(this).a(R.drawable.hanuman_2).a(laxmiJiImageView);

        kuberaJiImageView = (ImageView) rootView.findViewById(R.id.kuberaJiImage);
        c.a(this).a(R.drawable.hanuman_5).a(kuberaJiImageView);

        saiBabaJiImageView = (ImageView) rootView.findViewById(R.id.saiBabaJiImage);
        c.a(this).a(R.drawable.hanuman).a(saiBabaJiImageView);

        mahaKaliImageView = (ImageView) rootView.findViewById(R.id.mahaKaliImage);
        c.a(this).a(R.drawable.hanuman_4).a(mahaKaliImageView);

        shaniDevImageView = (ImageView) rootView.findViewById(R.id.shaniDevImage);
        c.a(this).a(R.drawable.hanuman).a(shaniDevImageView);

        ImageView targetImageView;

        // A missing key yields 0, which lands in the default branch.
        int drawable = g().getInt("DRAWABLE", 0);

        // Only the image chosen by the DRAWABLE argument is made visible.
        switch (drawable) {
            case 2:
                targetImageView = hanumanJiImageView;
                break;
            case 3:
                targetImageView = gayatriMantraImageView;
                break;
            case 4:
                targetImageView = mahaMrityunjayaMantraImageView;
                break;
            case 5:
                targetImageView = shivJiImageView;
                break;
            case 6:
                targetImageView= krishanJiImageView;
                break;
            case 7:
                targetImageView = laxmiJiImageView;
                break;
            case 8:
                targetImageView= kuberaJiImageView;
                break;
            case 9:
                targetImageView = saiBabaJiImageView;
                break;
            case 10:
                targetImageView = mahaKaliImageView;
                break;
            case 11:
                targetImageView = shaniDevImageView;
                break;
            // The default covers 0, 1 and anything outside 2..11; for example, 12 or -1 both show
            // ganeshJiImageView.
            default:
                targetImageView = ganeshJiImageView;
                break;
        }

        // Nothing here hides the other ten views, so what they show depends on the visibility the
        // layout gives them.
        targetImageView.setVisibility(View.VISIBLE);

        return rootView;
    }

}
