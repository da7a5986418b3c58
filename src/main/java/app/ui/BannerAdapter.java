package app.ui;

import D.o_2;

import P.p_2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.List;

import w.l_2;

/**
 * Banner list that repeats its URLs endlessly when there is more than one.
 */
public final class BannerAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

    public final List<String> items;
    public final L.e_2 requestOptions;

    public BannerAdapter(ArrayList<String> items) {
        L.e_2 options = new L.e_2()
                .d(l_2.b)
                .l(new ColorDrawable(Color.BLACK))
                .f(new ColorDrawable(Color.DKGRAY));
        o_2 strategy = o_2.b;
        requestOptions = options.r(new D.i_2());
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return 0;
        } else if (items.size() > 1) {
            // With two or more URLs the count is effectively unbounded, and binding wraps by
            // modulo.
            return Integer.MAX_VALUE; // Simular loop
        } else {
            return items.size(); // Um item se não houver mais
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        if (items.isEmpty()) return;

        // Example with 3 URLs: position 7 gives 7 % 3 = 1, the second URL.
        String currentItemUrl = items.get(position % items.size()); // Usar módulo para loop

        // Obtém o gerenciador de requisições do Glide a partir da View
        View itemView = holder.itemView;
        Context context = itemView.getContext();
        P.g_2.c(context,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        RequestManagerRetriever retriever = Glide.a(context).f;
        char[] chars = p_2.a;
        RequestManager requestManager;
        // Off the main thread the application context is used, so the load is not tied to a
        // screen.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            requestManager = retriever.c(itemView.getContext().getApplicationContext());
        } else {
            P.g_2.c(itemView.getContext(), "Unable to obtain a request manager for a view without a Context");
            Activity activity = RequestManagerRetriever.a(itemView.getContext());
            if (activity == null) {
                requestManager = retriever.c(itemView.getContext().getApplicationContext());
            } else if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                ArrayMap<View, Fragment> viewFragments = retriever.c;
                // The map belongs to the retriever and is reused on every bind. It is emptied
                // before filling and again after the lookup.
                viewFragments.clear();
                RequestManagerRetriever.b(fragmentActivity.getSupportFragmentManager().getFragments(), viewFragments);
                View content = fragmentActivity.findViewById(android.R.id.content);
                Fragment fragment = null;
                // Sobe na hierarquia de Views procurando o Fragment que contém a View
                for (View current = itemView; !current.equals(content); current = (View) current.getParent()) {
                    fragment = viewFragments.get(current);
                    if (fragment != null || !(current.getParent() instanceof View)) {
                        break;
                    }
                }
                viewFragments.clear();
                if (fragment != null) {
                    P.g_2.c(fragment.getContext(),
                            "You cannot start a load on a fragment before it is attached or after it is destroyed");
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        requestManager = retriever.c(fragment.getContext().getApplicationContext());
                    } else {
                        if (fragment.getActivity() != null) {
                            retriever.d.o(fragment.getActivity());
                        }
                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        Context fragmentContext = fragment.getContext();
                        Glide glide = Glide.a(fragmentContext.getApplicationContext());
                        requestManager = retriever.e.a(fragmentContext, glide, fragment.getLifecycle(), childFragmentManager, fragment.isVisible());
                    }
                } else {
                    // No enclosing fragment was found, so the load follows the activity.
                    requestManager = retriever.d(fragmentActivity);
                }
            } else {
                requestManager = retriever.c(itemView.getContext().getApplicationContext());
            }
        }

        F.b transitionOptions = new F.b();
        transitionOptions.b_2 = new A.f_2(10);

        // Usar Glide para carregar a imagem em cache
        requestManager
                .b(currentItemUrl)
                .a(requestOptions) // Aplicar opções
                .k(2131165476)
                .e(2131165476)
                .C(transitionOptions)
                .A(holder.thumbnail);
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumb, parent, false);
        return new ThumbViewHolder(view);
    }
}
