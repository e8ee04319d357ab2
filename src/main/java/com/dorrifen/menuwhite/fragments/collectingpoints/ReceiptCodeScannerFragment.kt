package com.dorrifen.menuwhite.fragments.collectingpoints
