/*
 * Plays many unrelated roles, chosen by what the single target field holds. It can be the
 * disconnected state of a ConnectionManager, a sender over a Messenger, accessors over a
 * PersistableBundle, or a listener for a collapsing toolbar, a navigation view or a text view. It
 * can also take snapshots of a collection, or act as a Reed-Solomon decoder over a GaloisField.
 * Each method casts target to the type it needs, so calling a method whose role does not match the
 * held object throws ClassCastException. As a connection state it accepts no requests and ignores
 * failure, index and bundle callbacks. It leaves only through connect, which installs a
 * ConnectingState under the manager's lock.
 */
package app.connect;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;

import reedsolomon.GaloisField;
import reedsolomon.GaloisPolynomial;
import reedsolomon.ReedSolomonException;

public final class DisconnectedState implements ConnectionState, internal.ResultListener, callbacks.ValueCallback, events.EventListener, tasks.ChangeListener, insets.OnApplyWindowInsetsListener, fonts.ViewChangeListener, menu.OnMenuItemSelectedListener, selection.ItemListener, com.onesignal.i_2
{
    /**
     * Set by the constructors; its runtime type decides which methods can be called.
     */
    public Object target;
    
    public DisconnectedState(final Object target) {
        this.target = target;
    }
    
    public DisconnectedState() {
        // A weak-keyed set: an element can vanish once nothing else refers to it, so copyToList
        // sees only what is still present at the call.
        this.target = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    }
    
    // Kind 18 wraps the shared empty tag; any other kind wraps a fresh PersistableBundle
    public DisconnectedState(final int id) {
        if (id != 18) {
            this.target = new PersistableBundle();
            return;
        }
        final tags.EmptyTag tag = tags.EmptyTag.INSTANCE;
        this.target = tag;
    }
    
    public static builders.RequestBuilder createBuilder(final builders.RequestSource source) {
        // Both branches return the same new builder with only its source set; the locale reads do
        // not affect the result.
        final Locale default1 = Locale.getDefault();
        final builders.RequestBuilder builder = new builders.RequestBuilder();
        builder.source = source;
        if (default1 != null) {
            return builder;
        }
        Locale.getDefault();
        return builder;
    }
    
    public void sendMessage(final int what, final Bundle data) throws RemoteException {
        // target must be a Messenger. arg1 is always 2, and send throws RemoteException when the
        // receiving handler no longer exists.
        final Message obtain = Message.obtain();
        obtain.what = what;
        obtain.arg1 = 2;
        obtain.setData(data);
        ((Messenger)this.target).send(obtain);
    }
    
    @Override
    public final boolean isReady() {
        return ((ConnectionHost)this.target).isHostReady();
    }
    
    @Override
    public final void onMenuClosed(final menu.MenuBuilder menuBuilder) {
    }
    
    @Override
    public final void connect() {
        final ConnectionManager connectionManager = (ConnectionManager)this.target;
        connectionManager.lock.lock();
        try {
            // The new state is built from the manager's shared parts, reset, and only then
            // signalled, all under the lock. A waiter must reacquire the lock after the signal, so
            // it only sees the state after the reset has run.
            connectionManager.currentState = new ConnectingState(connectionManager, connectionManager.connectionHelper, connectionManager.apiRegistry, connectionManager.clientSettings, connectionManager.requestCache, connectionManager.lock, connectionManager.context);
            connectionManager.currentState.resetClients();
            connectionManager.stateChanged.signalAll();
        }
        finally {
            connectionManager.lock.unlock();
        }
    }
    
    @Override
    public final void onBundle(final Bundle bundle) {
    }
    
    @Override
    public final ApiCall enqueueRequest(final ApiCall call) {
        // A request issued before connecting fails at once instead of being queued.
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
    
    @Override
    public final Integer f() {
        // getInt returns 0 for a missing key, so o() is needed to tell a stored 0 from no value.
        return ((PersistableBundle)this.target).getInt("android_notif_id");
    }
    
    @Override
    public final boolean g() {
        return ((PersistableBundle)this.target).getBoolean("restoring", false);
    }
    
    @Override
    public final String h(final String s) {
        // The argument is ignored: the same key is always read, and null comes back if it was
        // never stored.
        return ((PersistableBundle)this.target).getString("json_payload");
    }
    
    @Override
    public final boolean isAvailable() {
        // Always true, so ConnectionManager.clearRequests drops pending requests while
        // disconnected.
        return true;
    }
    
    @Override
    public final void j(final Long n) {
        ((PersistableBundle)this.target).putLong("timestamp", n);
    }
    
    @Override
    public final insets.WindowInsetsCompat onApplyWindowInsets(final View view, final insets.WindowInsetsCompat windowInsetsCompat) {
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)this.target;
        final WeakHashMap viewMap = insets.ViewCompat.a;
        insets.WindowInsetsCompat windowInsetsCompat2;
        // When the layout does not fit system windows, the stored insets become null, so the
        // layout ignores them.
        if (!collapsingToolbarLayout.getFitsSystemWindows()) {
            windowInsetsCompat2 = null;
        }
        else {
            windowInsetsCompat2 = windowInsetsCompat;
        }
        // Relayout happens only when the stored insets change, which avoids a layout pass on every
        // dispatch.
        if (!Objects.equals(collapsingToolbarLayout.z, windowInsetsCompat2)) {
            collapsingToolbarLayout.z = windowInsetsCompat2;
            collapsingToolbarLayout.requestLayout();
        }
        // The system window insets are consumed, so views further down do not receive them again.
        return new insets.WindowInsetsCompat(((WindowInsets)windowInsetsCompat.a).consumeSystemWindowInsets());
    }
    
    @Override
    public final void onIndexChanged(final int n) {
    }
    
    @Override
    public final boolean onMenuItemSelected(final menu.MenuBuilder menuBuilder, final MenuItem menuItem) {
        final NavigationView navigationView = (NavigationView)this.target;
        // Returns false when the view's k field is null; otherwise k's onNavigationItemSelected
        // result decides.
        return navigationView.k != null && navigationView.k.onNavigationItemSelected(menuItem);
    }
    
    @Override
    public final void n(final String s) {
        ((PersistableBundle)this.target).putString("json_payload", s);
    }
    
    @Override
    public final boolean o() {
        return ((PersistableBundle)this.target).containsKey("android_notif_id");
    }
    
    @Override
    public final Long p() {
        // Returns 0 when no timestamp was stored.
        return ((PersistableBundle)this.target).getLong("timestamp");
    }
    
    @Override
    public final void resetClients() {
        // Runs right after the manager switches into this state: it calls i() on every client and
        // then clears the host's excluded scopes.
        final Iterator<com.google.android.gms.common.api.b_2> iterator = ((ConnectionManager)this.target).clients.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().i();
        }
        ((ConnectionManager)this.target).host.excludedScopes = Collections.emptySet();
    }
    
    @Override
    public final Object copyToList(final tasks.ArgumentList argumentList) {
        final ArrayList obj = new ArrayList();
        // Copies the collection first, so the parser works on a fixed snapshot even if the weak
        // set changes afterwards.
        obj.addAll((Collection)this.target);
        return cards.CardListParser.parse((List)obj);
    }
    
    @Override
    public final void setTypeface(final Typeface typeface) {
        final text.TypefaceTextView view = (text.TypefaceTextView)this.target;
        final fonts.TypefaceAnimator animator = view.animator;
        // The animator is marked dirty even when the typeface is unchanged.
        if (animator != null) {
            animator.dirty = true;
        }
        // The comparison is by reference, so an equal but distinct Typeface still triggers a
        // reapply.
        if (view.typeface != typeface) {
            view.typeface = typeface;
            view.applyTypeface();
        }
    }
    
    @Override
    public final void onConnectionFailed(final availability.ConnectionResult connectionResult, final com.google.android.gms.common.api.d_2 api, final boolean b) {
    }
    
    @Override
    public final int getItemId(final Object o) {
        // Callers must pass SelectableItem objects; anything else throws ClassCastException.
        return ((items.SelectableItem)o).id;
    }
    
    @Override
    public final boolean isItemChecked(final Object o) {
        return ((items.SelectableItem)o).checked;
    }
    
    public IBinder getBinder() {
        return ((Messenger)this.target).getBinder();
    }
    
    // Reed-Solomon decoding: computes syndromes, runs the Euclidean algorithm and corrects the codewords in place
    public void correctErrors(final int[] received, final int twoS) throws ReedSolomonException {
        // target must be a GaloisField. Coefficients run from highest degree at index 0 down to
        // the last symbol, and twoS syndromes are computed.
        final GaloisPolynomial receivedPoly = new GaloisPolynomial((GaloisField)this.target, received);
        final int[] syndromeCoefficients = new int[twoS];
        int noError = 1;
        // Syndrome i is the received polynomial evaluated at expTable[generatorBase + i]. It is
        // stored at index twoS-1-i, so the syndrome polynomial is also highest degree first; with
        // twoS = 4 and generatorBase = 1, powers 1 to 4 are used.
        for (int i = 0; i < twoS; i++) {
            final GaloisField syndromeField = (GaloisField)this.target;
            final int index = syndromeField.generatorBase + i;
            final int evaluation = receivedPoly.evaluateAt(syndromeField.expTable[index]);
            syndromeCoefficients[twoS - 1 - i] = evaluation;
            if (evaluation != 0) {
                noError = 0;
            }
        }
        // All syndromes zero means the word already checks out, so received is left untouched.
        if (noError != 0) {
            return;
        }
        GaloisPolynomial remainder = new GaloisPolynomial((GaloisField)this.target, syndromeCoefficients);
        final GaloisField field = (GaloisField)this.target;
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Builds x^twoS: an array of length twoS+1 with only the leading coefficient set. The
        // extended Euclidean algorithm starts from it and the syndrome polynomial.
        final int[] monomialCoefficients = new int[twoS + 1];
        monomialCoefficients[0] = 1;
        GaloisPolynomial divisor = new GaloisPolynomial(field, monomialCoefficients);
        // The higher-degree polynomial must be the dividend, so the two are swapped when needed.
        if (divisor.degree() >= remainder.degree()) {
            final GaloisPolynomial swap = divisor;
            divisor = remainder;
            remainder = swap;
        }
        final GaloisField baseField = (GaloisField)this.target;
        // previousT and currentT carry the multiplier of the syndrome polynomial through the
        // algorithm; the final currentT becomes the error locator.
        GaloisPolynomial previousT = baseField.zero;
        GaloisPolynomial currentT = baseField.one;
        GaloisPolynomial nextDivisor;
        // Stops once the latest remainder's degree drops below twoS/2. With twoS = 6 the loop runs
        // while the degree is 3 or more, leaving a remainder of degree at most 2.
        for (; divisor.degree() >= twoS / 2; divisor = nextDivisor) {
            // A zero remainder before reaching that bound makes decoding fail.
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            GaloisPolynomial quotient = ((GaloisField)this.target).zero;
            final int leadingTerm = divisor.getCoefficient(divisor.degree());
            final int leadingInverse = ((GaloisField)this.target).inverse(leadingTerm);
            GaloisPolynomial product;
            // Long division: each pass cancels the dividend's leading term by subtracting scale
            // times x^degreeDiff times the divisor, and adds scale times x^degreeDiff to the
            // quotient.
            for (; remainder.degree() >= divisor.degree() && !remainder.isZero(); remainder = remainder.addOrSubtract(product)) {
                final int degreeDiff = remainder.degree() - divisor.degree();
                final int scale = ((GaloisField)this.target).multiply(remainder.getCoefficient(remainder.degree()), leadingInverse);
                final GaloisField quotientField = (GaloisField)this.target;
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                GaloisPolynomial monomial;
                if (scale == 0) {
                    monomial = quotientField.zero;
                }
                else {
                    final int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new GaloisPolynomial(quotientField, monomialTerms);
                }
                quotient = quotient.addOrSubtract(monomial);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                final Object divisorField = divisor.field;
                if (scale == 0) {
                    product = ((GaloisField)divisorField).zero;
                }
                else {
                    final int length = ((int[])divisor.coefficients).length;
                    // Padding the divisor's coefficients with degreeDiff trailing zeros multiplies
                    // it by x^degreeDiff, because index 0 is the highest degree.
                    final int[] productTerms = new int[degreeDiff + length];
                    for (int k = 0; k < length; k++) {
                        productTerms[k] = ((GaloisField)divisorField).multiply(((int[])divisor.coefficients)[k], scale);
                    }
                    product = new GaloisPolynomial((GaloisField)divisorField, productTerms);
                }
            }
            final GaloisField productField = (GaloisField)quotient.field;
            if (!productField.equals((GaloisField)currentT.field)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            GaloisPolynomial tProduct;
            // Multiplies quotient by currentT as a convolution; ^= accumulates because addition in
            // this field is XOR.
            if (!quotient.isZero() && !currentT.isZero()) {
                final int[] quotientTerms = (int[])quotient.coefficients;
                final int quotientLength = quotientTerms.length;
                final int[] tTerms = (int[])currentT.coefficients;
                final int tLength = tTerms.length;
                final int[] productTerms = new int[quotientLength + tLength - 1];
                for (int k = 0; k < quotientLength; k++) {
                    final int term = quotientTerms[k];
                    for (int m = 0; m < tLength; m++) {
                        productTerms[k + m] ^= productField.multiply(term, tTerms[m]);
                    }
                }
                tProduct = new GaloisPolynomial(productField, productTerms);
            }
            else {
                tProduct = productField.zero;
            }
            // nextT = quotient·currentT − previousT, and subtraction is the same as addition here.
            final GaloisPolynomial nextT = tProduct.addOrSubtract(previousT);
            // The remainder must end with a lower degree than the divisor, or the outer loop could
            // not make progress.
            if (remainder.degree() >= divisor.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            // Shifts the pair: the new remainder becomes the next divisor, and the old divisor
            // becomes the next dividend.
            previousT = currentT;
            currentT = nextT;
            nextDivisor = remainder;
            remainder = divisor;
        }
        int position = 0;
        // Both polynomials are divided by sigma(0) so that the locator has constant term 1; a zero
        // constant term cannot be normalised and fails decoding.
        final int sigmaAtZero = currentT.getCoefficient(0);
        if (sigmaAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        final GaloisPolynomial[] sigmaOmega = new GaloisPolynomial[2];
        final int inverse = ((GaloisField)this.target).inverse(sigmaAtZero);
        sigmaOmega[0] = currentT.scale(inverse);
        sigmaOmega[1] = divisor.scale(inverse);
        final GaloisPolynomial errorLocator = sigmaOmega[0];
        final GaloisPolynomial errorEvaluator = sigmaOmega[1];
        final int numErrors = errorLocator.degree();
        int[] errorLocations;
        // With one error the normalised locator is 1 + X·x, so its linear coefficient is the error
        // location and no root search is needed.
        if (numErrors == 1) {
            errorLocations = new int[] { errorLocator.getCoefficient(1) };
        }
        else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Otherwise every nonzero element k is tried as a root, and each root's inverse is an
            // error location; the search ends early once numErrors roots are found.
            for (int k = 1; k < ((GaloisField)this.target).size && found < numErrors; k++) {
                if (errorLocator.evaluateAt(k) == 0) {
                    errorLocations[found] = ((GaloisField)this.target).inverse(k);
                    found++;
                }
            }
            // Fewer roots than the locator's degree means the errors cannot be located, so
            // decoding fails.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        final int length = errorLocations.length;
        final int[] errorMagnitudes = new int[length];
        // Forney's formula: magnitude = omega(Xi⁻¹) divided by the product, over every other j, of
        // (1 + Xj·Xi⁻¹).
        for (int k = 0; k < length; k++) {
            final int xiInverse = ((GaloisField)this.target).inverse(errorLocations[k]);
            int denominator = 1;
            for (int m = 0; m < length; m++) {
                if (k != m) {
                    final int term = ((GaloisField)this.target).multiply(errorLocations[m], xiInverse);
                    // Flipping the low bit adds 1 in this field: term 6 gives 7 and term 7 gives
                    // 6.
                    final int termPlusOne = (term & 1) == 0 ? term | 1 : term & ~1;
                    denominator = ((GaloisField)this.target).multiply(denominator, termPlusOne);
                }
            }
            final int magnitude = errorMagnitudes[k] = ((GaloisField)this.target).multiply(errorEvaluator.evaluateAt(xiInverse), ((GaloisField)this.target).inverse(denominator));
            final GaloisField magnitudeField = (GaloisField)this.target;
            // With a nonzero generator base, the magnitude is further multiplied by Xi⁻¹.
            if (magnitudeField.generatorBase != 0) {
                errorMagnitudes[k] = magnitudeField.multiply(magnitude, xiInverse);
            }
        }
        while (position < errorLocations.length) {
            final int last = received.length - 1;
            final GaloisField logField = (GaloisField)this.target;
            final int location = errorLocations[position];
            // Zero has no logarithm, so it cannot be mapped to a position.
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // The location's logarithm counts back from the last symbol: with 10 symbols and a log
            // of 3, the error is at index 6. A log larger than the last index gives a negative
            // position and fails.
            final int errorPosition = last - logField.logTable[location];
            if (errorPosition < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // XOR-ing in the magnitude cancels the error in place.
            received[errorPosition] ^= errorMagnitudes[position];
            position++;
        }
    }
    
    public void notifyChildrenChanged(final String s, final List list, final Bundle bundle, final Bundle bundle2) throws RemoteException {
        final Bundle data = new Bundle();
        data.putString("data_media_item_id", s);
        data.putBundle("data_options", bundle);
        data.putBundle("data_notify_children_changed_options", bundle2);
        // A null list leaves the key out; any list that is not an ArrayList is copied into one,
        // since the bundle stores only ArrayList.
        if (list != null) {
            ArrayList list2;
            if (list instanceof ArrayList) {
                list2 = (ArrayList)list;
            }
            else {
                list2 = new ArrayList(list);
            }
            data.putParcelableArrayList("data_media_item_list", (ArrayList)list2);
        }
        // Sent with what = 3 through sendMessage, so target must be a Messenger.
        this.sendMessage(3, data);
    }
    
    /**
     * Leaves target null, so every method that dereferences target throws NullPointerException.
     */
    public DisconnectedState(final int first, final int second) {
    }
}
