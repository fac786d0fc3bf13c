/*
 * Shows one picture out of a fixed set. newInstance stores an integer index in the fragment's
 * arguments, and onCreateView inflates fragment_main, binds eleven image views, loads a drawable
 * into each through Glide and then makes only the view picked by that index visible. The index and
 * the bundle key are the only state passed between the two methods, so instances must be built
 * through newInstance.
 */
package com.github.bellefen.hanumanchalisa.fragments;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.github.bellefen.hanumanchalisa.R;

public class ImageFragment extends Fragment {

    /**
     * Eleven views, filled in onCreateView; several of them get the same drawable, and only one
     * ends up being made visible.
     */
    private ImageView ganeshJiImageView, hanumanJiImageView, gayatriMantraImageView, mahaMrityunjayaMantraImageView, shivJiImageView,
            krishanJiImageView,  laxmiJiImageView,kuberaJiImageView, saiBabaJiImageView, mahaKaliImageView, shaniDevImageView;

    /**
     * The int is an index matched against 2..11 in onCreateView, not a resource id passed on to the
     * image views.
     */
    public static ImageFragment newInstance(int drawable) {
        // Values go through the arguments bundle rather than constructor fields, because the
        // framework keeps that bundle when it recreates the fragment.
        ImageFragment imageFragment = new ImageFragment();

        Bundle args = new Bundle();
        // This key must stay identical to the one read back with getInt in onCreateView, or every
        // instance falls back to the default image.
        args.putInt("DRAWABLE", drawable);

        imageFragment.setArguments(args);

        return imageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false flag leaves attaching the view to the container to the fragment manager.
        View rootView = inflater.inflate(
                R.layout.fragment_main, container, false);
        ganeshJiImageView = (ImageView) rootView.findViewById(R.id.ganeshJiImage);
        // Glide.with(this) ties each load to this fragment's lifecycle; all eleven images are
        // requested even though only one is shown.
        Glide.with(this).load(R.drawable.hanuman_1).into(ganeshJiImageView);

        hanumanJiImageView = (ImageView) rootView.findViewById(R.id.hanumanJiImage);
        Glide.with(this).load(R.drawable.hanuman).into(hanumanJiImageView);

        gayatriMantraImageView = (ImageView) rootView.findViewById(R.id.gayatriMantraImage);
        Glide.with(this).load(R.drawable.hanuman_7).into(gayatriMantraImageView);

        mahaMrityunjayaMantraImageView = (ImageView) rootView.findViewById(R.id.mahaMrityunjayaMantraImage);
        Glide.with(this).load(R.drawable.hanuman_3).into(mahaMrityunjayaMantraImageView);

        shivJiImageView = (ImageView) rootView.findViewById(R.id.shivJiImage);
        Glide.with(this).load(R.drawable.hanuman).into(shivJiImageView);

        krishanJiImageView = (ImageView) rootView.findViewById(R.id.krishanJiImage);
        Glide.with(this).load(R.drawable.hanuman).into(krishanJiImageView);

        laxmiJiImageView = (ImageView) rootView.findViewById(R.id.laxmiJiImage);
        Glide.with(this).load(R.drawable.hanuman_2).into(laxmiJiImageView);

        kuberaJiImageView = (ImageView) rootView.findViewById(R.id.kuberaJiImage);
        Glide.with(this).load(R.drawable.hanuman_5).into(kuberaJiImageView);

        saiBabaJiImageView = (ImageView) rootView.findViewById(R.id.saiBabaJiImage);
        Glide.with(this).load(R.drawable.hanuman).into(saiBabaJiImageView);

        mahaKaliImageView = (ImageView) rootView.findViewById(R.id.mahaKaliImage);
        Glide.with(this).load(R.drawable.hanuman_4).into(mahaKaliImageView);

        shaniDevImageView = (ImageView) rootView.findViewById(R.id.shaniDevImage);
        Glide.with(this).load(R.drawable.hanuman).into(shaniDevImageView);

        ImageView targetImageView;

        // Falls back to 0 when the key is absent, which goes to the default case; getArguments is
        // used without a null check, so the fragment needs arguments set.
        int drawable = getArguments().getInt("DRAWABLE", 0);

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
            // Any index outside 2..11 lands here, so newInstance(0), newInstance(1) or
            // newInstance(12) all show ganeshJiImageView.
            default:
                targetImageView = ganeshJiImageView;
                break;
        }

        // The other ten views are not touched here and keep the visibility the layout gives them.
        targetImageView.setVisibility(View.VISIBLE);

        return rootView;
    }

}
