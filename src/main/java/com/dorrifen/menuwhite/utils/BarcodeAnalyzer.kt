/*
 * Passes camera frames to an ML Kit barcode scanner and sends every decoded value to the callback
 * given at construction. Each frame goes in with its rotation, is scanned asynchronously, and is
 * released only when the scan finishes.
 */
package com.dorrifen.menuwhite.utils

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class BarcodeAnalyzer(private val barcodeListener: (String) -> Unit) : ImageAnalysis.Analyzer {
    private val scanner: BarcodeScanner = BarcodeScanning.getClient()

    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.image?.let {
            val inputImage = InputImage.fromMediaImage(
                it,
                imageProxy.imageInfo.rotationDegrees
            )

            // The frame is closed in the complete listener, so it is released after both success
            // and failure. CameraX sends no further frames to the analyzer until it is closed.
            scanner.process(inputImage).addOnSuccessListener { barcodes ->
                for (barcode in barcodes) {
                    // Each barcode in a frame calls the listener separately. A barcode with no raw
                    // value is reported as an empty string.
                    barcodeListener(barcode.rawValue ?: "")
                }
            }.addOnFailureListener {
                //Do nothing
            }.addOnCompleteListener { imageProxy.close() }
        }
    }
}
