/*
 * Hosts the discount card screens. It starts with the card list, swaps in a card's details when
 * asked through the coordinator interface, and pops back to the list. As the back stack grows or
 * shrinks, the toolbar switches between a close action and a back action. Opening and closing both
 * run the POP transition.
 */
package com.dorrifen.menuwhite.activities

import android.os.Bundle
import android.view.View
import com.dorrifen.menuwhite.coordinators.DiscountCardsCoordinator
import com.dorrifen.menuwhite.fragments.discounts.discountcards.DiscountCardDetailsFragment
import com.dorrifen.menuwhite.fragments.discounts.discountcards.DiscountCardListFragment
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.Animation

class DiscountCardsActivity : BaseActivity(), DiscountCardsCoordinator {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the entering transition applies to this launch.
        overridePendingTransition(Animation.POP.animationEnter, Animation.POP.animationExit)
        super.onCreate(savedInstanceState)
        initViews(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        handleDeepLink()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The list is added only on a fresh start; after a configuration change with saved state
        // the restored fragments are kept.
        if (savedInstanceState == null) {
            replaceFragment(DiscountCardListFragment())
        }
        setupActionBar()
    }

    private fun setupActionBar() {
        setActionbarColor(ResourceManager.getBackgroundDefault(this))
        setStatusbarColor(ResourceManager.getBackgroundDefault(this))
        setActionbarStyle(1)
        setToolbarDividerVisibility(View.INVISIBLE)
    }

    override fun onBackStackChanged() {
        super.onBackStackChanged()
        // With one entry or none, close is shown; deeper entries get a back arrow.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            setActionbarClose()
        } else {
            setActionbarBack()
        }
    }

    override fun goToCardDetails(discountCardId: Int) {
        replaceFragment(DiscountCardDetailsFragment.newInstance(discountCardId), Animation.SLIDE_FASTER)
    }

    override fun goToCardList() {
        // Pops only the top entry, which returns from the details screen to the screen beneath it.
        supportFragmentManager.popBackStack()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing transition replaces the default one.
        overridePendingTransition(Animation.POP.animationEnter, Animation.POP.animationExit)
    }
}
